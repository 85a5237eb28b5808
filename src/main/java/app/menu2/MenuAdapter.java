/*
 * Feeds MenuItem objects to a list-style view, one inflated MiFloatMenuIconItem per row. Items
 * enter through addItems or insertItems, which fill the list under lock, set dataValid and notify
 * observers. getCount, getItemAt and getItemId report nothing until dataValid is true, and passing
 * null to insertItems clears that flag without discarding the list. getView recycles rows through
 * ViewHolder.obtain, which finds each holder in its view's tag, then binds the item through
 * applyItem. shouldCheckDuplicates, isDuplicate and onDataChanged are overridable hooks that do
 * nothing here.
 */
package app.menu2;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;
import com.xiaomi.gamecenter.sdk.ui.mifloat.menu.MiFloatMenuIconItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.util.StyleResUtil;
import app.AppEntry;
import app.menu.MenuItem;

public class MenuAdapter extends BaseAdapter {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * insertItems holds this monitor while it changes items and the flags.
     */
    public Object lock = new Object();
    public String keyword;
    public Context context;
    public String tag;
    /**
     * This flag gates every read path: while it is false, getCount returns 0 and getItemAt returns
     * null even if items holds entries.
     */
    public boolean dataValid;
    /**
     * insertItems sets this to whether items was null or empty just before that insert.
     */
    public boolean listEmpty;
    public List<MenuItem> items;
    public AppEntry appEntry;
    public int layoutId;

    public MenuAdapter(Context context, AppEntry appEntry) {
        this.context = context;
        this.dataValid = false;
        this.appEntry = appEntry;
        // This row layout is resolved by name and inflated by ViewHolder, and its root must be a
        // MiFloatMenuIconItem.
        this.layoutId = StyleResUtil.getLayout(context, "mio_brarozo_meun_icon_item");

    }

    public static boolean isListEmpty(List<?> list) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{list}, null, changeQuickRedirect, true, 1687,
                new Class[]{List.class}, boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Null counts as empty, so callers need no separate null check.
        return list == null || list.size() <= 0;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public View applyItem(View view, int position, MenuItem item) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{view, new Integer(position), item}, this,
                changeQuickRedirect, false, 1692, new Class[]{View.class, int.class, MenuItem.class}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        // Only MiFloatMenuIconItem rows are bound, and the value bindItem returns replaces the
        // row. Any other view is passed back untouched.
        if (view instanceof MiFloatMenuIconItem) {
            return ((MiFloatMenuIconItem) view).bindItem(item);
        }
        return view;
    }

    public List<MenuItem> getItems() {
        return this.items;
    }

    public MenuItem getItemAt(int idx) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(idx)}, this, changeQuickRedirect, false,
                1690, new Class[]{int.class}, MenuItem.class);
        if (result.isSupported) {
            return (MenuItem) result.result;
        }
        // Each guard returns null instead of throwing: with three items, index 3 or -1 gives null,
        // as does any index while dataValid is false.
        if (idx < 0) return null;
        if (!this.dataValid) return null;
        List<MenuItem> list = this.items;
        if (list == null) return null;
        if (idx >= list.size()) return null;
        return this.items.get(idx);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void addItems(Object[] newItems) {
        if (PatchProxy.proxy(new Object[]{newItems}, this, changeQuickRedirect, false, 1686, new Class[]{Object[].class},
                void.class).isSupported) {
            return;
        }
        // Items are appended at the end. The returned array is dropped, since it only lists front
        // insertions.
        insertItems(newItems, false);
    }

    /**
     * By default nothing counts as a duplicate, and this is only consulted when
     * shouldCheckDuplicates returns true.
     */
    public boolean isDuplicate(MenuItem existing, MenuItem candidate) {
        return false;
    }

    // Adds the given items, skipping duplicates; returns the items that were inserted at the front.
    public Object[] insertItems(Object[] newItems, boolean front) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{newItems, new Byte(front ? (byte) 1 : (byte) 0)}, this,
                changeQuickRedirect, false, 1685, new Class[]{Object[].class, boolean.class}, Object[].class);
        if (result.isSupported) {
            return (Object[]) result.result;
        }
        Object[] inserted = null;
        // A null array marks the data invalid: dataValid drops to false, the list is kept,
        // observers are not notified and null is returned.
        if (newItems != null) {
            synchronized (this.lock) {
                this.dataValid = true;
                if (null == this.items) {
                    this.listEmpty = true;
                    this.items = new ArrayList<>(40);
                } else if (0 == this.items.size()) {
                    this.listEmpty = true;
                } else {
                    this.listEmpty = false;
                }

                List<MenuItem> ret = new ArrayList<>(40);
                // Each element is cast to MenuItem, so any other type throws ClassCastException
                // partway through and leaves the earlier items added. Duplicate checks scan the
                // live list, so they also see items added earlier in the same batch.
                for (Object obj : newItems) {
                    MenuItem item = (MenuItem) obj;
                    boolean isDuplicate = false;
                    if (shouldCheckDuplicates()) {
                        Iterator<MenuItem> iterator = this.items.iterator();

                        while (iterator.hasNext()) {
                            if (isDuplicate(iterator.next(), item)) {
                                isDuplicate = true;
                                break;
                            }
                        }
                    }
                    if (!isDuplicate) {
                        // Front insertion puts each item at index 0, which reverses the batch:
                        // adding [A, B] to [X] gives [B, A, X], while ret keeps the input order
                        // [A, B]. Appended items are not recorded, so front false returns an empty
                        // array.
                        if (front) {
                            this.items.add(0, item);
                            ret.add(item);
                        } else {
                            this.items.add(item);
                        }
                    }
                }
                // The subclass hook runs before observers are notified, and both happen while the
                // lock is still held.
                onDataChanged();
                notifyDataSetChanged();
                inserted = ret.toArray();
            }
        } else {
            this.dataValid = false;
        }
        return inserted;
    }

    public boolean shouldCheckDuplicates() {
        return false;
    }

    public void onDataChanged() {

    }

    public void clearItems() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1688, new Class[0],
                void.class).isSupported) {
            return;
        }
        // A null or empty list is left alone. Otherwise the list is emptied without resetting
        // dataValid or notifying observers.
        if (isListEmpty(this.items)) {
            return;
        }
        this.items.clear();
    }

    @Override
    public int getCount() {
        int size = 0;
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1689,
                new Class[0], int.class);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // The count is zero unless the data is valid and the list exists.
        if (this.dataValid && this.items != null) {
            size = this.items.size();
        }
        return size;
    }

    @Override
    public Object getItem(int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect,
                false, 1693, new Class[]{int.class}, Object.class);
        if (result.isSupported) {
            return result.result;
        }
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        if (this.dataValid && this.items != null) {
            // Ids are just positions, so an item's id changes when items are inserted in front of
            // it.
            return position;
        } else {
            return 0;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position), convertView, parent}, this,
                changeQuickRedirect, false, 1691, new Class[]{int.class, View.class, ViewGroup.class}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        // The holder gets its item straight from the list, which throws for a position out of
        // range. Binding instead goes through getItemAt, which returns null when dataValid is
        // false.
        MenuItem item = this.items.get(position);
        ViewHolder viewHolder = ViewHolder.obtain(this.context, convertView, parent, this.layoutId, position,
                this.appEntry, item);
        View view = viewHolder.getItemView();
        return applyItem(view, position, getItemAt(position));
    }

    public static class ViewHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        public View itemView;
        public Context context;
        public int position;
        public MenuItem item;
        public SparseArray<View> viewCache = new SparseArray<>();

        public ViewHolder(final Context context, final ViewGroup parent, int layoutId, AppEntry appEntry, final MenuItem item) {
            this.context = context;
            this.item = item;

            // The row is inflated without attaching it to the parent, because the adapter view
            // attaches the returned row itself. The cast requires the layout root to be a
            // MiFloatMenuIconItem.
            final MiFloatMenuIconItem layout = (MiFloatMenuIconItem) LayoutInflater.from(context).inflate(layoutId, parent, false);
            layout.setAppEntry(appEntry);
            // The holder is stored as the view's tag, so obtain can recover it when the row is
            // recycled.
            layout.setTag(this);
            this.itemView = layout;
        }

        public static View getHolderView(final ViewHolder holder) {
            return holder.getItemView();
        }

        public void setItem(MenuItem item) {
            this.item = item;
        }

        public MenuItem getItem() {
            return this.item;
        }

        public static ViewHolder obtain(Context context, View convertView, ViewGroup parent, int layoutId, int position, AppEntry appEntry, MenuItem item) {
            PatchProxyResult result = PatchProxy.proxy(
                    new Object[]{context, convertView, parent, new Integer(layoutId), new Integer(position), appEntry, item},
                    null, changeQuickRedirect, true, 1694,
                    new Class[]{Context.class, View.class, ViewGroup.class, int.class, int.class, AppEntry.class,
                            MenuItem.class},
                    ViewHolder.class);
            if (result.isSupported) {
                return (ViewHolder) result.result;
            }
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder(context, parent, layoutId, appEntry, item);
            } else {
                // A recycled view must carry the ViewHolder tag set by the constructor. That
                // holder then takes the new item and position and keeps pointing at the recycled
                // view.
                holder = (ViewHolder) convertView.getTag();
                holder.setItem(item);
                holder.itemView = convertView;
            }
            holder.position = position;
            return holder;
        }

        public View getItemView() {
            return this.itemView;
        }
    }
}
