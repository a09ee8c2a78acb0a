/*
 * Shows a three-wheel picker for a booking time: a day wheel with "now" and three dates, an hour
 * wheel, and a minute wheel in ten-minute steps. The constructor inflates the layout, registers
 * this object as the change listener of the three wheels and the click listener of both buttons,
 * then fills the wheels. Changing the day rebuilds the hours, and that chains into rebuilding the
 * minutes; changing the hour rebuilds only the minutes. updateAreas reads pCurrent, isMinuteFull
 * and cities, which updateCities sets just before calling it.
 */
package com.talrivel.WQTaxi.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.talrivel.WQTaxi.R;
import com.talrivel.WQTaxi.TaxiBookingActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import com.talrivel.WQTaxi.wheel.OnWheelChangedListener;
import com.talrivel.WQTaxi.wheel.WheelView;
import com.talrivel.WQTaxi.wheel.ArrayWheelAdapter;

/**
 * 选择时间
 */
public class SelectTimePopupWindow extends PopupWindow implements View.OnClickListener, OnWheelChangedListener
{

	private Context context;
	private View mMenuView;

	private TextView btn_cancel;
	private TextView mBtnConfirm;

	private WheelView mViewProvince;
	private WheelView mViewCity;
	private WheelView mViewDistrict;
	/**
	 * 日期选项数据
	 */
	private String[] mProvinceDatas;
	/**
	 * 小时滚轮的数据
	 */
	private String cities[];
	/**
	 * 分钟滚轮的数据
	 */
	private String areas[];

	/**
	 * Day wheel index saved by updateCities: 0 is "now", 1 is today, and 2 and 3 are later days.
	 */
	private int pCurrent;
	private TaxiBookingActivity.SelectTimeCallBack callBack;

	/**
	 * Reusable buffers that are cleared and refilled each time the hour or minute array is
	 * rebuilt.
	 */
	private List<String> citiesList = new ArrayList<String>();

	List<String> muniteList = new ArrayList<String>();

	@SuppressWarnings("deprecation")
	public SelectTimePopupWindow(Context ctx, TaxiBookingActivity.SelectTimeCallBack callBack)
	{
		super(ctx);
		this.context = ctx;
		this.callBack = callBack;
		mMenuView = View.inflate(ctx, R.layout.dialog_select_time, null);

		// 设置SelectPicPopupWindow的View
		this.setContentView(mMenuView);
		// 设置SelectPicPopupWindow弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置SelectPicPopupWindow弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置SelectPicPopupWindow弹出窗体可获取焦点
		this.setFocusable(true);
		// 设置SelectPicPopupWindow弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置SelectPicPopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);

		mViewProvince = (WheelView) mMenuView.findViewById(R.id.id_province);
		mViewCity = (WheelView) mMenuView.findViewById(R.id.id_city);
		mViewDistrict = (WheelView) mMenuView.findViewById(R.id.id_district);
		mBtnConfirm = (TextView) mMenuView.findViewById(R.id.btn_confirm);
		btn_cancel = (TextView) mMenuView.findViewById(R.id.btn_cancel);
		// 添加监听
		setUpListener();
		// 设置滚轮数据
		setUpData();

	}

	/**
	 * 添加各种监听
	 */
	private void setUpListener()
	{
		// 添加change事件
		mViewProvince.addChangingListener(this);
		// 添加change事件
		mViewCity.addChangingListener(this);
		// 添加change事件
		mViewDistrict.addChangingListener(this);
		// 添加onclick事件
		mBtnConfirm.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
	}

	/**
	 * 初始化日期选项数据
	 */
	private void initProvinceDatas()
	{
		mProvinceDatas = new String[] { "现在", "今天", "明天", "后天" };
	}

	/**
	 * 设置滚轮数据
	 */
	private void setUpData()
	{

		initProvinceDatas();
		mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(context, mProvinceDatas));
		// 设置可见条目数量
		mViewProvince.setVisibleItems(5);
		mViewCity.setVisibleItems(5);
		mViewDistrict.setVisibleItems(5);
		// Builds the hour wheel for the day wheel's current item and chains into updateAreas, so
		// all three wheels have adapters before the popup is shown.
		updateCities();
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue)
	{
		// Only the day and hour wheels trigger a rebuild; a change on the minute wheel needs no
		// follow-up.
		if (wheel == mViewProvince)
		{
			updateCities();

		} else if (wheel == mViewCity)
		{
			updateAreas();
		}
	}

	/**
	 * 根据当前的小时，更新分钟WheelView的信息
	 */
	private void updateAreas()
	{
		if (muniteList != null && muniteList.size() > 0)
		{
			muniteList.clear();
		}
		if (pCurrent != 0)
		{

			// Only the first hour listed for today gets a later starting minute. Without the full
			// flag, 14:05 starts at 30 (30 to 50), and 14:25 starts at 20/10*10+30 = 50. With the
			// flag, the list starts at the next hour: 14:45 gives num 15 and a start of 10, 14:55
			// gives a start of 20, and 14:30 gives a start of 0. The start never passes 50, so the
			// list is never empty.
			if (mViewCity.getCurrentItem() == 0)
			{
				int minute = 0;
				// On later days pCurrent is not 1, so minute stays 0 and the first hour gets all
				// six slots.
				if (pCurrent == 1)
				{
					if (!isMinuteFull)
					{
						if (Calendar.getInstance().get(Calendar.MINUTE) < 10)
						{
							minute = 3 * 10;
						} else
						{
							minute = Calendar.getInstance().get(Calendar.MINUTE) / 10 * 10 + 30;
						}
					} else
					{
						int num = 60 - Calendar.getInstance().get(Calendar.MINUTE);
						if (num > 0 && num <= 10)
						{
							minute = 2 * 10;
						} else if (num > 10 && num <= 20)
						{
							minute = 1 * 10;
						} else if (num > 20 && num <= 30)
						{
							minute = 0;
						}
					}
				}
				System.out.println("minute  ==  " + minute);
				for (int i = minute; i < 60; i += 10)
				{
					muniteList.add(i + "分");
				}
				areas = muniteList.toArray(new String[muniteList.size()]);

			} else
			{
				for (int i = 0; i < 60; i += 10)
				{
					muniteList.add(i + "分");
				}
				areas = muniteList.toArray(new String[muniteList.size()]);
			}
		} else
		{
			// With "now" selected the minute wheel shows only a dash placeholder.
			areas = new String[] { "——" };
		}

		// The hour list is empty when today rolls past 23:00, for example at 23:40, so the minute
		// list is emptied to match.
		if (cities.length == 0)
		{
			areas = new String[0];
		}

		mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(context, areas));
		// Resetting the wheel to 0 keeps the selected index inside the new, possibly shorter,
		// array that showSelectedResult reads.
		mViewDistrict.setCurrentItem(0);
	}

	/**
	 * 根据当前的日期，更新小时WheelView的信息
	 */
	private void updateCities()
	{
		pCurrent = mViewProvince.getCurrentItem();
		System.out.println("pCurrent  = " + pCurrent);
		switch (pCurrent)
		{
		case 0:
			cities = new String[] { "——" };//现在
			break;

		default:
			cities = initHoursList();
			break;
		}
		mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(context, cities));
		mViewCity.setCurrentItem(0);
		updateAreas();
	}

	private boolean isMinuteFull = false;

	/**
	 * For today the hours start at the current hour, or at the next hour when the minute is 30 or
	 * more, and isMinuteFull tells updateAreas to count minutes from that next hour. Other days
	 * list all 24 hours from "0点".
	 */
	private String[] initHoursList()
	{
		isMinuteFull = false;
		if (citiesList != null && citiesList.size() > 0)
		{
			citiesList.clear();
		}
		int hour = 0;
		if (pCurrent == 1)
		{

			//如果是今天现在的时间需要加半个小时
			Calendar c = Calendar.getInstance();
			hour = c.get(Calendar.HOUR_OF_DAY);
			int minute = c.get(Calendar.MINUTE);
			// At 23:40 the hour becomes 24, the loop adds nothing, and the hour wheel ends up
			// empty.
			if (minute + 30 >= 60)
			{
				hour = hour + 1;
				isMinuteFull = true;
			}
			System.out.println("hour=" + hour);
		}
		for (int i = hour; i < 24; i++)
		{
			citiesList.add(i + "点");
		}
		return citiesList.toArray(new String[citiesList.size()]);
	}

	// 点击确定和取消按钮事件

	public void onClick(View v)
	{
		// Both buttons route here by view id; any other id is ignored.
		switch (v.getId())
		{
		case R.id.btn_confirm:
			showSelectedResult();

			break;
		case R.id.btn_cancel:

			dismiss();

			break;
		default:
			break;
		}
	}

	/**
	 * 显示选择结果
	 */
	private void showSelectedResult()
	{
		this.dismiss();
		Toast.makeText(
				context,
				"当前选中:" + mProvinceDatas[mViewProvince.getCurrentItem()] + ","
						+ (cities.length != 0 ? cities[mViewCity.getCurrentItem()] : "") + ","
						+ (areas.length != 0 ? areas[mViewDistrict.getCurrentItem()] : ""), Toast.LENGTH_SHORT).show();
		// An empty hour or minute array yields an empty string instead of being indexed, so the
		// callback always gets three strings, such as a day label, "9点" and "30分".
		callBack.callBackData(mProvinceDatas[mViewProvince.getCurrentItem()], (cities.length != 0 ? cities[mViewCity.getCurrentItem()]
				: ""), (areas.length != 0 ? areas[mViewDistrict.getCurrentItem()] : ""));
	}
}
