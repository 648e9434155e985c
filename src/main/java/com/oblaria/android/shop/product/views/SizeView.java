/*
 * A size picker row that shows the chosen size and opens a wheel dialog of sizes when tapped. init
 * must run first: it stores the size list and listener, sets the label, builds the shared dialog
 * and makes a tap on the row show it. showSizePicker reopens that same dialog with a
 * caller-supplied cancel action, getSelectedItem reads its wheel position, and onItemSelected
 * updates the label. showAddToBasketSizePicker builds a separate dialog over the same list and
 * returns it unshown.
 */
package com.oblaria.android.shop.product.views;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.oblaria.android.R;
import com.oblaria.android.databinding.ItemSizeSelectorBinding;
import com.oblaria.android.utils.AlertUtil;
import com.oblaria.android.utils.WheelView.OnSelectedPositionChangeListener;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

import java.util.ArrayList;

public class SizeView extends RelativeLayout {

	private ArrayList<String> sizeList;

	private ItemSizeSelectorBinding binding;

	public SizeView(Context context) {
		this(context, null);
	}

	public SizeView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SizeView(Context context, AttributeSet attrs, int defStyleAttr) {
		this(context, attrs, defStyleAttr, 0);
	}

	public SizeView(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		if (!isInEditMode()) {
			// binding is set only outside edit mode; the preview path inflates the same layout
			// without it, so members that use binding work only on a device.
			binding = ItemSizeSelectorBinding.inflate(LayoutInflater.from(getContext()), this, true);
		} else {
			LayoutInflater.from(getContext()).inflate(R.layout.item_size_selector, this,
					true);
		}
	}

	SizeSelectInterface sizeSelectInterfaceListener;

	/**
	 * Built by init and reused by every later show, selection read and showSizePicker call.
	 */
	AlertUtil.AlertBuilder dialog;

	public void init(boolean enableAddToBasket, ArrayList<String> sizeList, final int selected, final SizeSelectInterface sizeSelectInterfaceListener) {
		this.sizeList = sizeList;
		this.sizeSelectInterfaceListener = sizeSelectInterfaceListener;
		// With enableAddToBasket true, selected must be a valid index of sizeList, e.g. 2 on a
		// three-size list; otherwise the label shows the configured prompt text and selected only
		// sets where the wheel starts.
		binding.sizeSelectedText.setText(enableAddToBasket ? sizeList.get(selected) : SettingsManager.getInstance().getString("PDPSelectSize"));
		dialog = new AlertUtil.AlertBuilder(getContext());
		dialog.setTitle(SettingsManager.getInstance().getString("PDPSizeSelectorDescriptionText"))
				.setList(sizeList, selected)
				.setNegativeButton(R.string.above_cancel, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismissDialog();
					}
				})
				.setPositiveButton(R.string.pdp_ok, new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismissDialog();
						// Reads the field rather than the parameter, so it calls the listener from
						// the latest init.
						SizeView.this.sizeSelectInterfaceListener.onItemSelected();
					}
				});
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.show();

			}
		});
	}

	/**
	 * Uses the sizeList stored by init; enableAddToBasket switches the positive button between the
	 * confirm text in green and the no-sizes text in grey, and the caller must show the returned
	 * builder itself.
	 */
	public AlertUtil.AlertBuilder showAddToBasketSizePicker(OnSelectedPositionChangeListener itemSelectedListener, SizeSelectInterface sizeSelectInterfaceListener, boolean enableAddToBasket) {
		final AlertUtil.AlertBuilder builder = new AlertUtil.AlertBuilder(getContext());
		builder.setTitle(SettingsManager.getInstance().getString("PDPSizeSelectorDescriptionText"))
				.setList(sizeList, itemSelectedListener)
				.setNegativeButton(R.string.above_cancel, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						builder.dismissDialog();
					}
				})
				.setPositiveButton(getContext().getString(enableAddToBasket ? R.string.size_selector_confirm : R.string.product_details_no_sizes_found), new OnClickListener() {
					@Override
					public void onClick(View v) {
						builder.dismissDialog();
						sizeSelectInterfaceListener.onItemSelected();
					}
				}, ContextCompat.getColor(getContext(), enableAddToBasket ? R.color.green_positive : R.color.bg_grey));
		return builder;
	}

	public void showSizePicker(OnClickListener onClickListener) {
		// Does nothing until init has built the dialog.
		if (dialog != null) {
			OnClickListener listener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The caller's action runs before the dialog closes.
					onClickListener.onClick(v);
					dialog.dismissDialog();
				}
			};
			dialog.setNegativeButton(R.string.above_cancel, listener);
			dialog.show();
		}
	}

	public int getSelectedItem() {
		// Reads the wheel of the dialog built in init, so init must have run.
		return dialog.getWheelItemSelectedPosition();

	}

	public void onItemSelected(int newValue) {
		// newValue indexes the list stored by init and must be in range.
		binding.sizeSelectedText.setText(sizeList.get(newValue));

	}

	public interface SizeSelectInterface {
		void onItemSelected();

	}

}
