package zennolia.account;

import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;

/**
 * Plain value holders. Each static changeQuickRedirect is the per-class lookup slot for Robust
 * patches.
 */
public class SdkModels {
    public static class Entry {
        public static ChangeQuickRedirect changeQuickRedirect;
        public int index;
        public String label;

        public Entry(int i, String str) {
            this.index = i;
            this.label = str;
        }

        public int getIndex() {
            return this.index;
        }

        public String getLabel() {
            return this.label;
        }
    }

    public static class Flag {
        public static ChangeQuickRedirect changeQuickRedirect;
        public boolean enabled;
        public int kind;

        public Flag(int i, boolean z) {
            this.kind = i;
            this.enabled = z;
        }

        public int getKind() {
            return this.kind;
        }

        public boolean isEnabled() {
            return this.enabled;
        }
    }

    public static class Item {
        public static ChangeQuickRedirect changeQuickRedirect;
        public int itemId;
        public int position = -1;
        public String title;

        public Item(int i, String str, int i2) {
            this.itemId = i;
            this.title = str;
            this.position = i2;
        }

        public int getItemId() {
            return this.itemId;
        }

        public String getTitle() {
            return this.title;
        }

        public int getPosition() {
            return this.position;
        }
    }

    public static class Result {
        public static ChangeQuickRedirect changeQuickRedirect;
        public int code;
        public String detail;
        public String message;
        public int subCode;

        /**
         * This form leaves message and detail null, so callers of getMessage and getDetail must
         * handle null.
         */
        public Result(int i, int i2) {
            this.code = i;
            this.subCode = i2;
        }

        public Result(int i, int i2, String str, String str2) {
            this.code = i;
            this.subCode = i2;
            this.message = str;
            this.detail = str2;
        }

        public int getCode() {
            return this.code;
        }

        public int getSubCode() {
            return this.subCode;
        }

        public String getMessage() {
            return this.message;
        }

        public String getDetail() {
            return this.detail;
        }
    }
}
