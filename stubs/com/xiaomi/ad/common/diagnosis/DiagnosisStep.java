// Stand-in for the ad SDK's diagnosis step type (com.xiaomi.ad.common.diagnosis.DiagnosisStep); only used as a type.
package com.xiaomi.ad.common.diagnosis;

public class DiagnosisStep {
}
