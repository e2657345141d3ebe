/*
 * Supplies rows of RecyclerItem for an AdapterView; each row shows the item's local image, cropped
 * to 140 by 140 with rounded corners. The item's number appears as a badge on the title, and a
 * delete button appears only when the list is open and deletes are not hidden. updateData and
 * setIsOpen replace state and redraw. A delete tap calls the registered listener with the row's
 * position, then redraws so the listener's changes to the list show up.
 */
package com.obdabex.smartcooker.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdabex.smartcooker.R;
import com.obdabex.smartcooker.utils.HtmlUtil;
import com.obdabex.smartcooker.view.BadgeView;
import com.obdabex.smartcooker.view.bean.RecyclerItem;
import com.obdabex.smartcooker.view.bitmap.util.ScaleImageProcessor;

import java.util.ArrayList;
import java.util.List;

public class SpecialCuisineAdapter extends BaseAdapter {
    private static final String TAG = SpecialCuisineAdapter.class.getSimpleName();
    private Context mContext;
    /**
     * updateData stores the caller's list reference rather than a copy, so the listener must edit
     * that same list for onDelete removals to appear.
     */
    private List<RecyclerItem> items = new ArrayList<>();
    private LayoutInflater mInflater;
    private OnRecyclerViewItemClickListener listener;
    /**
     * Starts true, so delete buttons stay hidden until cleared; setDeleteHidden does not redraw,
     * so a change shows on the next notifyDataSetChanged.
     */
    private boolean deleteHidden = true;
    private boolean isOpen;
	private LruCache<String, Bitmap> mMemoryCache;

    public boolean isDeleteHidden() {
        return deleteHidden;
    }

    public void setDeleteHidden(boolean deleteHidden) {
        this.deleteHidden = deleteHidden;
    }

    public SpecialCuisineAdapter(Context mContext) {
        this.mContext = mContext;
        mInflater = (LayoutInflater) mContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    public void updateData(List<RecyclerItem> list, boolean isOpen) {
        this.items = list;
        this.isOpen = isOpen;
        notifyDataSetChanged();
    }

    public void setIsOpen(boolean isOpen) {
        this.isOpen = isOpen;
        notifyDataSetChanged();
    }

    /**
     * onDelete gets the position captured at the last bind; the adapter calls notifyDataSetChanged
     * right after it returns.
     */
    public interface OnRecyclerViewItemClickListener {
        void onDelete(int position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Returns 0 for every row, so item IDs cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        RecyclerItem item = items.get(position);
        ItemViewHolder viewHolder;
        // Standard holder pattern: a new view gets its ItemViewHolder in its tag, and a recycled
        // view reads it back instead of repeating findViewById.
        if (view == null) {
            view = mInflater.inflate(R.layout.recycler_item, viewGroup, false);
            viewHolder = new ItemViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ItemViewHolder) view.getTag();
        }

        // Each getView call decodes the bitmap from its path and scales and rounds it again;
        // nothing here keeps the result between binds.
        Bitmap photo = HtmlUtil.getLoacalBitmap(item.getImagePath());
        ScaleImageProcessor sp = new ScaleImageProcessor(140, 140, ImageView.ScaleType.CENTER_CROP);
        Bitmap bitmap = sp.processImage(photo);
        bitmap = sp.getRoundedCornerBitmap(bitmap);
        viewHolder.img.setImageBitmap(bitmap);
        // An empty or null number hides the badge. The BadgeView is kept in the title's tag, so
        // each row view creates at most one and reuses it across binds.
        if (TextUtils.isEmpty(item.getNumber())) {
            BadgeView badgeView = null;
            Object object = viewHolder.title.getTag();
            if (object != null) {
                badgeView = (BadgeView) object;
            } else {
                badgeView = new BadgeView(mContext, viewHolder.title);
                viewHolder.title.setTag(badgeView);
            }
            badgeView.hide();
        } else {
            BadgeView badgeView = null;
            Object object = viewHolder.title.getTag();
            if (object != null) {
                badgeView = (BadgeView) object;
            } else {
                badgeView = new BadgeView(mContext, viewHolder.title);
                viewHolder.title.setTag(badgeView);
            }
            badgeView.setText(item.getNumber());
            badgeView.show();
        }
        // The delete button is visible only when isOpen is true and deleteHidden is false; any other
        // combination hides it.
        if (!isOpen) {
            viewHolder.delBtn.setVisibility(View.INVISIBLE);
        } else {
            if (deleteHidden) {
                viewHolder.delBtn.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.delBtn.setVisibility(View.VISIBLE);

                // The listener is set again on every bind so a recycled view reports this bind's
                // position, not an older one; a null listener makes the tap do nothing.
                viewHolder.delBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onDelete(position);
                            notifyDataSetChanged();
                        }
                    }
                });

            }
        }

        return view;
    }

    /**
     * Caches the image, title and delete button views of one row so rebinding skips the lookups.
     */
    public static class ItemViewHolder {
        ImageView img;
        TextView title;
        ImageView delBtn;

        public ItemViewHolder(View view) {
            this.img = (ImageView) view.findViewById(R.id.recycle_item_img);
            this.title = (TextView) view.findViewById(R.id.recycle_item_title);
            this.delBtn = (ImageView) view.findViewById(R.id.recycle_item_del_btn);
        }
    }

}
