/*
 * Shows a fixed four-slot floor section from a list of FloorItem: setFloors inflates the slot
 * layout on each call, then bindFloors fills slots 0 to 3 from items 0 to 3. Each slot gets its
 * item, with the index set, as a tag, plus a shared FloorItemClickListener built with this view.
 */
package com.baidu.vip.view.homeheader;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.vip.R;
import com.baidu.vip.model.enity.FloorList.FloorItem;
import com.baidu.vip.util.ImageLoader;

import java.util.List;

public class FloorListView extends RelativeLayout {

    private ViewGroup floorContainer;


    private View.OnClickListener itemClickListener = new FloorItemClickListener(this);

    public FloorListView(Context context) {
        super(context);
    }

    public void setFloors(List<FloorItem> items) {
        // Lists shorter than four leave the view empty; a second call adds a second container.
        if (items == null || items.size() < 4) {
            return;
        }
        floorContainer = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.layout_floor_list, null, false);
        addView(floorContainer);
        bindFloors(items);
    }


    /**
     * Must run after setFloors has created the container; the same size check applies, so a 3-item
     * list leaves the old content unchanged.
     */
    public void bindFloors(List<FloorItem> items) {
        if (items == null || items.size() < 4) {
            return;
        }
        View itemView;
        ImageView iconView;
        TextView topView, bottomView;
        FloorItem iconItem;
        // Items 0 to 3 fill the layout ids numbered 1 to 4; for example, six items bind four slots
        // and skip the last two.
        for (int i = 0; i < items.size(); i++) {
            iconItem = items.get(i);
            if (i == 0) {
                itemView = floorContainer.findViewById(R.id.item_1);
                iconView = (ImageView) floorContainer.findViewById(R.id.floor_icon_1);
                topView = (TextView) floorContainer.findViewById(R.id.floor_name_1);
                bottomView = (TextView) floorContainer.findViewById(R.id.floor_tag_1);
            } else if (i == 1) {
                itemView = floorContainer.findViewById(R.id.item_2);
                iconView = (ImageView) floorContainer.findViewById(R.id.floor_icon_2);
                topView = (TextView) floorContainer.findViewById(R.id.floor_name_2);
                bottomView = (TextView) floorContainer.findViewById(R.id.floor_tag_2);
            } else if (i == 2) {
                itemView = floorContainer.findViewById(R.id.item_3);
                iconView = (ImageView) floorContainer.findViewById(R.id.floor_icon_3);
                topView = (TextView) floorContainer.findViewById(R.id.floor_name_3);
                bottomView = (TextView) floorContainer.findViewById(R.id.floor_tag_3);
            } else if (i == 3) {
                itemView = floorContainer.findViewById(R.id.item_4);
                iconView = (ImageView) floorContainer.findViewById(R.id.floor_icon_4);
                topView = (TextView) floorContainer.findViewById(R.id.floor_name_4);
                bottomView = (TextView) floorContainer.findViewById(R.id.floor_tag_4);
            } else {
                // 布局中只有四个楼层位置
                continue;
            }
            iconItem.setIndex(i);
            itemView.setTag( R.id.tag_data, iconItem);
            itemView.setOnClickListener(itemClickListener);
            ImageLoader.displayImage(iconView, iconItem.getImg());
            // Title and subtitle are parsed as HTML, so any markup in them is rendered rather than
            // shown.
            topView.setText(Html.fromHtml(iconItem.getTitle()));
            bottomView.setText(Html.fromHtml(iconItem.getSubtitle()));
        }

    }

}
