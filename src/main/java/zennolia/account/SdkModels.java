/*
 * Groups four small value holders, each filled by its constructor and read through getters: an
 * index with a label, a kind with an on/off flag, an item with id, title and position, and a
 * result with a code and sub-code plus optional message and detail. None of them checks its input
 * or refers to another. Their fields stay public, so callers can also change them after
 * construction.
 */
package zennolia.account;

import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;

public class SdkModels {
    /**
     * Pairs a numeric index with a text label. Neither is range-checked, so a negative index or a
     * null label is stored as given.
     */
    public static class Entry {
        public static ChangeQuickRedirect changeQuickRedirect;
        public int index;
        public String label;

        public Entry(int index, String label) {
            this.index = index;
            this.label = label;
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

        public Flag(int kind, boolean enabled) {
            this.kind = kind;
            this.enabled = enabled;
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

        public Item(int itemId, String title, int position) {
            this.itemId = itemId;
            this.title = title;
            this.position = position;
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

    /**
     * The two-argument constructor leaves message and detail null, so callers must null-check
     * getMessage and getDetail on such results.
     */
    public static class Result {
        public static ChangeQuickRedirect changeQuickRedirect;
        public int code;
        public String detail;
        public String message;
        public int subCode;

        public Result(int code, int subCode) {
            this.code = code;
            this.subCode = subCode;
        }

        public Result(int code, int subCode, String message, String detail) {
            this.code = code;
            this.subCode = subCode;
            this.message = message;
            this.detail = detail;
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
