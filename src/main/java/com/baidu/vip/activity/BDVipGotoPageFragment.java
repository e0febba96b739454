/*
 * Builds a redirect panel for either a mall or a product. The host fills the fields through the
 * setters, then onActivityCreated inflates the matching sub-layout into goto_cententer, fills its
 * texts, starts an arrow animation and fetches a logo through the shared Volley queue. The
 * animation is a Timer posting message 1 every 250 ms to mHandler, whose handleMessage calls
 * slideArrow; onDestroy stops both so no tick follows the fragment's end.
 */
package com.baidu.vip.activity;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.baidu.vip.BDVipAppHelper;
import com.baidu.vip.R;
import com.baidu.vip.util.BDVipUrlUtil;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class BDVipGotoPageFragment extends Fragment {
	String imageUrl;
	String curPrice;
	GotoType gotoType;
	String maxDiscount;
	String rebatePrice;
	String avgTime;
	String mallNotice;
	/**
	 * Counts arrow steps; slideArrow uses changeCount % 3 to pick which of the three arrows is
	 * red.
	 */
	int changeCount = 0;
	FrameLayout sub;
	private Timer timer;

	/**
	 * Built with the no-argument constructor, so it delivers on the looper of the thread that
	 * creates the fragment, which lets slideArrow touch views while ChangeView runs on the Timer
	 * thread.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				slideArrow();
				break;
			}
		}
	};

	public void setMallNotice(String mallNotice) {
		this.mallNotice = mallNotice;
	}

	public void setRebatePrice(String rebatePrice) {
		this.rebatePrice = rebatePrice;
	}

	public void setAvgTime(String avgTime) {
		this.avgTime = avgTime;
	}

	public void setMaxDiscount(String maxDiscount) {
		// Stores the value with a percent sign appended, e.g. "30" becomes "30%"; a null argument
		// gives "null%".
		this.maxDiscount = maxDiscount + "%";
	}

	/**
	 * The setters only store values; they have to run before onActivityCreated, which reads them
	 * once to build the view.
	 */
	public void setGotoType(GotoType type) {
		this.gotoType = type;
	}

	public void setImageUrl(String image) {
		imageUrl = image;
	}

	public void setCurPrice(String price) {
		this.curPrice = price;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.goto_page_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		FrameLayout fl = (FrameLayout) getView().findViewById(R.id.goto_cententer);
		// An empty listener still makes the container clickable, so taps on it are consumed rather
		// than reaching views behind it.
		fl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		LayoutInflater layoutInflater = LayoutInflater.from(fl.getContext());
		// Any other gotoType, including null, leaves sub null: nothing is added, no timer starts
		// and the logo response is discarded.
		if (gotoType == GotoType.product) {
			sub = (FrameLayout) layoutInflater.inflate(R.layout.goto_product, fl, false);
			TextView tv1 = (TextView) sub.findViewById(R.id.goto_first_row_right_s);
			TextView tv2 = (TextView) sub.findViewById(R.id.goto_second_row_right_s);
			tv1.setText(curPrice);
			tv2.setText(rebatePrice);

		} else if (gotoType == GotoType.mall) {
			sub = (FrameLayout) layoutInflater.inflate(R.layout.goto_mall, fl, false);
			TextView tv = (TextView) sub.findViewById(R.id.goto_mall_discount);
			tv.setText(maxDiscount);
			TextView tv1 = (TextView) sub.findViewById(R.id.goto_mall_notice);
			tv1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BDVipUrlUtil.dealUrl(BDVipGotoPageFragment.this.getActivity(), mallNotice);
				}
			});
			ImageView iv = (ImageView) sub.findViewById(R.id.goto_mall_arrow);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BDVipUrlUtil.dealUrl(BDVipGotoPageFragment.this.getActivity(), mallNotice);
					
				}
			});
		}
		if (sub != null) {
			TextView tv = (TextView) sub.findViewById(R.id.goto_cashback_time);
			// avgTime is read as HTML, so markup in it is rendered; a link without it leaves the text.
			if (avgTime != null) {
				tv.setText(Html.fromHtml(avgTime));
			}
			fl.addView(sub);
			timer = new Timer();
			// First tick after 1 ms, then every 250 ms, so a full cycle over the three arrows
			// takes 750 ms.
			timer.schedule(new ChangeView(), 1, 250);
		}
		RequestQueue mQueue = BDVipAppHelper.getInstance().getRequestQueue();
		Response.Listener<Bitmap> bitmapListener = new Response.Listener<Bitmap>() {

			// Runs on the main thread once the image arrives and writes into sub's goto_mall_logo;
			// without a sub view (no goto type) there is nowhere to show it.
			@Override
			public void onResponse(Bitmap bitmap) {
				if (sub != null) {
					ImageView imageView = (ImageView) sub.findViewById(R.id.goto_mall_logo);
					imageView.setImageBitmap(bitmap);
				}
			}
		};
		// Zero maximum width and height ask Volley for the bitmap unscaled; the error listener is
		// null, so a failed load leaves the logo unset.
		ImageRequest imageRequest = new ImageRequest(imageUrl, bitmapListener, 0, 0, null, null);
		mQueue.add(imageRequest);

	}

	private void slideArrow() {
		ArrayList<ImageView> imageList = new ArrayList<ImageView>(3);
		if (sub != null) {
			imageList.add((ImageView) sub.findViewById(R.id.goto_first_arrow));
			imageList.add((ImageView) sub.findViewById(R.id.goto_second_arrow));
			imageList.add((ImageView) sub.findViewById(R.id.goto_third_arrow));
			for (int j = 0; j < 3; j++) {
				// The arrow whose index equals changeCount % 3 is red and the other two gray:
				// counts 0, 1, 2, 3 light the first, second, third, then first arrow again.
				imageList.get(j).setImageResource(j == changeCount % 3 ? R.drawable.goto_arrow_red : R.drawable.goto_arrow_gray);
			}
			changeCount++;
		}
	}

	@Override
	public void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		if (mHandler != null) {
			// Dropping queued messages keeps a tick posted just before cancel from running
			// slideArrow after destruction.
			mHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	/**
	 * Runs on the Timer's background thread and only posts message 1, leaving the view work to
	 * mHandler.
	 */
	private class ChangeView extends TimerTask {
		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;
			if (mHandler != null) {
				mHandler.sendMessage(message);
			}
		}
	}

	enum GotoType {
		mall, product
	}
}
