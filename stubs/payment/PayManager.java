// Stand-in for the local billing SDK: answers unpaid (onFailure) unless a caller sets it paid.
package payment;

import android.app.Activity;

import model.BuyInfo;

public class PayManager {
    private static volatile PayManager instance;
    private int code = -1;
    private String message = "unpaid";

    public static PayManager getInstance() {
        if (instance == null) {
            synchronized (PayManager.class) {
                if (instance == null) {
                    instance = new PayManager();
                }
            }
        }
        return instance;
    }

    /** 0 makes the next payments succeed; any other code makes them fail with that code. */
    public void setResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public void pay(Activity activity, BuyInfo buyInfo, PayResultListener listener) {
        if (code == 0) {
            listener.onSuccess(buyInfo.getCpOrderId());
        } else {
            listener.onFailure(code, message);
        }
    }
}
