/*
 * Turns a province, city and area JSON tree into cascading pickers, driving either three
 * WheelViews or three Spinners. initDatas flattens the tree into mProvinceDatas plus two maps,
 * where every entry is a "name#code#post" string and the maps are keyed by the parent's full entry
 * string. On the wheel path, updateProvinces, updateCities and updateAreas each rebuild the level
 * below, so one wheel change refreshes the rest of the chain. On the spinner path, setAdapter
 * fills three ProviceAdapter lists and setupViewsListener refills cities and areas on each pick,
 * using mAddressList to preselect a saved address on first load. The mCurrent*Name fields hold the
 * selected entries, and the getters split them back into name, code and post.
 */
package com.cylator.android.modle;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.cylator.android.R;
import com.cylator.android.application.AppUtils;
import com.cylator.android.ui.interfaces.IUserAddressView;
import com.cylator.android.widget.kankan.wheel.widget.OnWheelChangedListener;
import com.cylator.android.widget.kankan.wheel.widget.WheelView;
import com.cylator.android.widget.kankan.wheel.widget.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FillRegionData {

	private Context mContext;
	/**
	 * 所有省
	 */
	private String[] mProvinceDatas;
	/**
	 * key - 省 value - 市
	 */
	private Map<String, String[]> mCitisDatasMap = new HashMap<>();
	/**
	 * key - 市 values - 区
	 */
	private Map<String, String[]> mAreaDatasMap = new HashMap<>();
	/**
	 * 当前省的名称
	 */
	private String mCurrentProvinceName;
	/**
	 * 当前城市的名称
	 */
	private String mCurrentCityName;
	/**
	 * 当前区的名称
	 */
	private String mCurrentAreaName = "";
	private String mProvinceCode;
	private String mCityCode;
	private String mAreaCode;

	/**
	 * 省市区 json对象
	 */
	private JSONObject mJsonObj;

	/**
	 * 滚轮-省
	 */
	private WheelView mProvince;
	/**
	 * 滚轮-城市
	 */
	private WheelView mCity;
	/**
	 * 滚轮-区域
	 */
	private WheelView mArea;
	private ProviceAdapter proviceAdapter;
	private ProviceAdapter cityAdapter;
	private ProviceAdapter areaAdapter;
	private Spinner mSpProvince;
	private Spinner mSpCity;
	private Spinner mSpArea;
	private EditText mEtDetailAddre;//填写详细地址的输入框
	private String mAddress;//地址
	private IUserAddressView iUserAddressView;
	private String[] mAddressList;
	private Boolean isFirstLord = true;
	private Boolean ifSetFirstAddress = true;

	/**
	 * One listener serves all three wheels and tells them apart by reference, so a province change
	 * rebuilds cities and areas, and a city change rebuilds areas only.
	 */
	OnWheelChangedListener onWheelChangedListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			if (wheel == mProvince) {
				updateCities();
			}else if(wheel == mCity){
				updateAreas();
			}else if(wheel == mArea){
				// newValue indexes the same area array that updateAreas gave this wheel's adapter,
				// so it yields the full "name#code#post" entry.
				mCurrentAreaName = mAreaDatasMap.get(mCurrentCityName)[newValue];
			}
			// Reports the raw entry strings after every change, so the receiver gets
			// "name#code#post" and not bare names.
			if(iUserAddressView!=null) {
				iUserAddressView.updateAddressMessage(mCurrentProvinceName, mCurrentCityName, mCurrentAreaName);
			}
		}
	};

	/**
	 * The three adapters are only used on the spinner path; the wheel path builds new
	 * ArrayWheelAdapters on every update.
	 */
	public FillRegionData(Context context, IUserAddressView iuserAddressView) {
		this.mContext = context;
		this.iUserAddressView = iuserAddressView;
		proviceAdapter = new ProviceAdapter(mContext);
		cityAdapter = new ProviceAdapter(mContext);
		areaAdapter = new ProviceAdapter(mContext);
	}

	/**
	 *
	 *
	 * @param provinceSpinner 省级
	 * @param cittySpinner 城市级
	 * @param areaSpinner 地区级
	 * @param jsobj json数据
	 *
     */
	public void fillRegionData( Spinner provinceSpinner, Spinner cittySpinner, Spinner areaSpinner,JSONObject jsobj) {
		// Parsing must finish before setAdapter, since that fills the province adapter from
		// mProvinceDatas and then attaches the selection listeners.
		mSpProvince = provinceSpinner;
		mSpCity = cittySpinner;
		mSpArea = areaSpinner;
		mJsonObj = jsobj;
		initDatas();
		setAdapter();
	}

	public void fillRegionData( WheelView province, WheelView city, WheelView area,JSONObject jsobj) {
		// The ids 0, 0, 0 become the codes "0", so findMatchItem picks the first entry whose code
		// field is "0", or index 0 if none is.
		fillRegionData(province, city, area, jsobj, 0, 0, 0);
	}
	/**
	 *
	 *
	 * @param province 省级
	 * @param city 城市级
	 * @param area 地区级
	 * @param jsobj json数据
	 *
	 */
	public void fillRegionData( WheelView province, WheelView city, WheelView area,JSONObject jsobj,
								int provinceId,int cityId,int districtId) {
		mProvince = province;
		mCity = city;
		mArea = area;
		mJsonObj = jsobj;

		// The ids are kept as strings because findMatchItem compares them with the code field of
		// each entry; for example, id 11 becomes "11" and matches "A#11#100".
		mProvinceCode =  provinceId+"";
		mCityCode =  cityId+"";
		mAreaCode = districtId+"";
		// initDatas adds to the two maps without clearing them, so on a second call, entries from
		// earlier data stay alongside the new ones.
		initDatas();
		updateProvinces();
		// Sends the preselected province, city and area once, after the whole chain is built.
		if(iUserAddressView != null) {
			iUserAddressView.updateAddressMessage(mCurrentProvinceName, mCurrentCityName, mCurrentAreaName);
		}
	}

	private void updateProvinces() {
		ArrayWheelAdapter<String> provinceAdapter = new ArrayWheelAdapter<String>(AppUtils.getContext(), mProvinceDatas);
		mProvince.setViewAdapter(provinceAdapter);
		// Each call adds the listener again on all three wheels.
		mProvince.addChangingListener(onWheelChangedListener);
		mCity.addChangingListener(onWheelChangedListener);
		mArea.addChangingListener(onWheelChangedListener);
		// 设置布局样式
		provinceAdapter.setItemResource(R.layout.wheel_text_item);
		provinceAdapter.setItemTextResource(R.id.text);
		// 设置背景样式
		mProvince.setWheelBackground(R.drawable.wheel_bg_holo);
		mProvince.setWheelForeground(R.drawable.wheel_val_holo);
		mProvince.setShadowColor(0xFFF2F2F2, 0x7FF2F2F2, 0x00F2F2F2);
		mProvince.setVisibleItems(3);
		mCity.setVisibleItems(3);// 设置显示的行数为3行
		mArea.setVisibleItems(3);
		// provinceId+"" always has at least one digit, so on this path the code search runs;
		// findMatchItem itself falls back to index 0.
		if (!TextUtils.isEmpty(mProvinceCode)){
			int pos = findMatchItem(mProvinceDatas,mProvinceCode);
			mProvince.setCurrentItem(pos);
		}else{
			mProvince.setCurrentItem(0);
		}
		// Building cities also builds areas, so one call here fills all three wheels.
		updateCities();
	}



	/**
	 * 根据当前的省，更新城市WheelView的信息
	 */
	private void updateCities() {
		int pCurrent = mProvince.getCurrentItem();
		// The wheel index maps straight into mProvinceDatas, because the province adapter was
		// built from that same array.
		mCurrentProvinceName = mProvinceDatas[pCurrent];
		String[] cities = mCitisDatasMap.get(mCurrentProvinceName);
		// A province with no cities (its subs missing in the JSON) gets one empty entry, so the
		// wheel still has an item at index 0.
		if (cities == null) {
			cities = new String[] { "" };
		}
		ArrayWheelAdapter<String> cityAdapter = new ArrayWheelAdapter<String>(
				AppUtils.getContext(), cities);
		mCity.setViewAdapter(cityAdapter);
		cityAdapter.setItemResource(R.layout.wheel_text_item);
		cityAdapter.setItemTextResource(R.id.text);
		// 设置背景样式
		mCity.setWheelBackground(R.drawable.wheel_bg_holo);
		mCity.setWheelForeground(R.drawable.wheel_val_holo);
		mCity.setShadowColor(0xFFF2F2F2, 0x7FF2F2F2, 0x00F2F2F2);

		// mCityCode stays set after the first fill, so when the user later changes province, the
		// old city code is searched in the new list and usually falls back to index 0.
		if (!TextUtils.isEmpty(mCityCode)){
			int pos = findMatchItem(cities,mCityCode);
			mCity.setCurrentItem(pos);
		}else{
			mCity.setCurrentItem(0);
		}
		updateAreas();
	}

	/**
	 * 根据当前的市，更新区域WheelView的信息
	 */
	private void updateAreas() {
		int pCurrent = mCity.getCurrentItem();
		// The city name is read from the map rather than the wheel, so with no cities for the
		// province it becomes "" instead of the placeholder.
		String[] cities = mCitisDatasMap.get(mCurrentProvinceName);
		mCurrentCityName = cities != null ? cities[pCurrent] : "";
		String[] areas = mAreaDatasMap.get(mCurrentCityName);
		// No area list for this city means no area can be chosen, so the name is cleared and the
		// wheel gets one empty placeholder.
		if (areas == null) {
			mCurrentAreaName = "";
			areas = new String[] { "" };
		}
		ArrayWheelAdapter<String> areaAdapter = new ArrayWheelAdapter<String>(
				AppUtils.getContext(), areas);
		mArea.setViewAdapter(areaAdapter);
		areaAdapter.setItemResource(R.layout.wheel_text_item);
		areaAdapter.setItemTextResource(R.id.text);
		// 设置背景样式
		mArea.setWheelBackground(R.drawable.wheel_bg_holo);
		mArea.setWheelForeground(R.drawable.wheel_val_holo);
		mArea.setShadowColor(0xFFF2F2F2, 0x7FF2F2F2, 0x00F2F2F2);
		if (!TextUtils.isEmpty(mAreaCode)){
			int pos = findMatchItem(areas,mAreaCode);
			mArea.setCurrentItem(pos);
		}else{
			mArea.setCurrentItem(0);
		}
		// The name is read back from the wheel only when real areas exist; otherwise it keeps the
		// "" set above.
		if(mAreaDatasMap.get(mCurrentCityName)!=null) {
			mCurrentAreaName = mAreaDatasMap.get(mCurrentCityName)[mArea.getCurrentItem()];
		}
	}

	/**
	 * 获取服务器返回的数据同数组或者list里的数据匹配。
	 * @param datas
	 * @param code
	 * @return item 的下标
	 */
	private int findMatchItem(String[] datas,String code){
		// Returns the first index whose code field equals code, or 0 when none does. An entry
		// with fewer than two '#'-separated fields never matches.
		int matchPos = 0;
		for(int i=0; i<datas.length; i++){
			String[] items = datas[i].split("#");
			String itemCode = items.length > 1 ? items[1] : "";
			if (!TextUtils.isEmpty(itemCode)&&itemCode.equals(code)) {
				matchPos = i;
				break;
			}
		}
		return matchPos;
	}

	public String getProvince(){

		if(TextUtils.isEmpty(mCurrentProvinceName)) return "";

		// Index 0 of "name#code#post" is the name; "A#11#100" gives "A".
		return  mCurrentProvinceName.split("#")[0];
	}
	public int getProvinceCode(){
		if(TextUtils.isEmpty(mCurrentProvinceName)) return -1;
		// Index 1 is the code, parsed as an int; "A#11#100" gives 11, and an empty selection gives
		// -1.
		return Integer.parseInt(mCurrentProvinceName.split("#")[1]);
	}
	public String getCity(){
		if(TextUtils.isEmpty(mCurrentCityName)) return "";
		return  mCurrentCityName.split("#")[0];
	}
	public int getCityCode(){
		if(TextUtils.isEmpty(mCurrentCityName)) return -1;
		return Integer.parseInt(mCurrentCityName.split("#")[1]);
	}
	public String getArea(){
		if(TextUtils.isEmpty(mCurrentAreaName)) return "";
		if(!"".equals(mCurrentAreaName)){
			return mCurrentAreaName.split("#")[0];
		}else{
			return "";
		}
	}

	public int getAreaCode(){
		if(TextUtils.isEmpty(mCurrentAreaName)||"".equals(mCurrentAreaName)) return -1;
		return Integer.parseInt(mCurrentAreaName.split("#")[1]);
	}

	public String getAreaPost(){
		if(TextUtils.isEmpty(mCurrentAreaName)) return "";
		if(!"".equals(mCurrentAreaName)){
			// The limit -1 keeps trailing empty fields, so "A#11#" splits into three parts and
			// yields "" as the post.
			return mCurrentAreaName.split("#", -1)[2];
		}else{
			return "";
		}
	}

	/**
	 * Top-level keys are provinces. Each has name, code, post and an optional subs object of
	 * cities, and each city may hold its own subs of areas. A province whose own entry (name, code,
	 * post) cannot be read is left out; a later exception within a province keeps the province
	 * without cities. Either way parsing goes on with the next province. mJsonObj is dropped afterwards.
	 */
	private void initDatas() {
		try {
			// 所有省
			JSONArray jsonArray = mJsonObj.names();
			ArrayList<String> list=new ArrayList<>();
			for(int i=0;i<jsonArray.length();i++)
			{
				list.add(jsonArray.getString(i));
			}

			// Provinces are ordered by their JSON keys with String.compareTo, not by name; the
			// keys "11" and "2" sort as "11" before "2".
			Collections.sort(list, new Comparator<Object>() {
				@Override
				public int compare(Object lhs,  Object rhs) {

					return ((String) lhs).compareTo((String) rhs);
				}

			});

			mProvinceDatas = new String[list.size()];
			// count only advances once a province's own fields are read, and that happens before
			// its subs are read, so a province whose cities then fail still keeps its slot.
			int count = 0;

			for (int i = 0; i < list.size(); i++) {
				try {
					JSONObject pJSONObject = mJsonObj
							.getJSONObject(list.get(i));

					// 每个省的json对象
					String province_itemStr = pJSONObject.getString("name") + "#"
							+ pJSONObject.getString("code") + "#" + pJSONObject.getString("post");
					mProvinceDatas[count++] = province_itemStr;
					JSONArray cityArray = null;
					try {
						cityArray = pJSONObject.getJSONObject("subs").names();
					} catch (Exception e) {
						// Skipping here also skips the map put below, so this province has no city
						// entry and updateCities shows the placeholder.
						continue;
					}

					String[] cityNames = new String[cityArray.length()];
					for(int j = 0; j < cityArray.length(); j++){
						JSONObject cityObject = pJSONObject.getJSONObject("subs").getJSONObject(cityArray.getString(j));
						String cityItem = cityObject.getString("name")+ "#"
								+ cityObject.getString("code") + "#" + cityObject.getString("post");
						cityNames[j] = cityItem;
						// 遍历市下面的所有区
						JSONArray areaArray = null;
						try {
							areaArray = cityObject.getJSONObject("subs").names();
							if (areaArray == null) {
								continue;
							}
						} catch (Exception e1) {
							// A city without subs, or with an empty subs object (names() gives null),
							// stays in its province's list but gets no area entry.
							continue;
						}

						String[] distrinctArray = new String[areaArray.length()];
						for(int k = 0; k<areaArray.length(); k++){
							JSONObject areaObject = cityObject.getJSONObject("subs").getJSONObject(areaArray.getString(k));
							String area = areaObject.getString("name") + "#"
									+ areaObject.getString("code") + "#" + areaObject.getString("post");
							distrinctArray[k] = area;
						}
						// Areas are keyed by the city's full entry string, so two cities with the
						// same name, code and post share one key and the later one wins.
						mAreaDatasMap.put(cityItem, distrinctArray);
					}
					mCitisDatasMap.put(province_itemStr, cityNames);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Only the provinces read get a slot, so no null reaches the adapters.
			mProvinceDatas = Arrays.copyOf(mProvinceDatas, count);

		} catch (Exception e) {
			e.printStackTrace();
		}
		// The source object is released once it has been flattened; a new parse needs a new object
		// passed to fillRegionData.
		mJsonObj = null;
	}

	private void setupViewsListener() {
		mSpProvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
									   long arg3) {
				// 获取省的名字
				mCurrentProvinceName = ""+ arg0.getSelectedItem();
				//修改用户地址时所需匹配：匹配省级
				//新建用户地址不需要初始化，则仅通过默认进入的“省级spinner”来激活。进入此方法
				if(isFirstLord) {
					// mAddressList holds province, city, area and detail text in that order: two
					// parts preselect a city only, and three or more also preselect an area.
					if (mAddress != null && !mAddress.equals("") && mAddressList.length>1&&mAddressList.length<3) {
						updateCitiesAndAreas(mCurrentProvinceName,mAddressList[1],null);
					}else if(mAddress != null && !mAddress.equals("") && mAddressList.length>=3){
						updateCitiesAndAreas(mCurrentProvinceName,mAddressList[1],mAddressList[2]);
					}else{
						updateCitiesAndAreas(mCurrentProvinceName,null,null);
					}
				}else{
					updateCitiesAndAreas(mCurrentProvinceName,null,null);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		mSpCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
									   long arg3) {
				mCurrentCityName = ""+arg0.getSelectedItem();
				// After first load, a city pick rebuilds the areas. On first load, the province
				// pick has already built them, so only a four-part address fills the detail field.
				if(!isFirstLord){
					updateAreas(arg0.getSelectedItem(),null);
				}else{
					if((mAddress != null&&!mAddress.equals(""))&&mAddressList.length==4){
						mEtDetailAddre.setText(mAddressList[3]);
					}
				}
				// Cleared after the first city pick, so later province picks take the null, null
				// path and start at the first city.
				isFirstLord=false;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		mSpArea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
									   long arg3) {
				//获取区域的名字
				mCurrentAreaName = ""+arg0.getSelectedItem();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
	}

	private void setAdapter() {
		int provinceDefaultSelected = 0;//初始化时为位置为0
		for(int i=0;i<mProvinceDatas.length;i++){
			// The saved province must equal the full "name#code#post" entry. With no break, the
			// last match wins, and with no match position 0 stays.
			if (mAddress != null&&!mAddress.equals("")&&mAddressList.length>0&&mAddressList[0].equals(mProvinceDatas[i])) {//修改用户地址匹配省级
				provinceDefaultSelected = i;
			}
			// add does not notify, which is fine here because the adapter is attached only after
			// the loop.
			proviceAdapter.add(mProvinceDatas[i]);
		}
		mSpProvince.setAdapter(proviceAdapter);
		mSpProvince.setSelection(provinceDefaultSelected);
		mSpCity.setAdapter(cityAdapter);
		mSpArea.setAdapter(areaAdapter);
		// Listeners are attached last, once all three spinners have their adapters.
		setupViewsListener();
	}


	/**
	 * 根据当前的省更新城市
	 * @param currentProvince
	 */
	private void updateCitiesAndAreas(Object currentProvince,Object currentCity,Object currentArea) {
		String[] citysArray = mCitisDatasMap.get(currentProvince);
		if (citysArray == null) {
			citysArray = new String[] { "" };
		}
		cityAdapter.clear();
		int citysDefaultSelected=0;//初始化时为位置为0
		// Compares the saved city with full entry strings and keeps the last match, defaulting to
		// index 0.
		for(int i=0;i<citysArray.length;i++){
			if (currentCity != null&&currentCity.toString().equals(citysArray[i])) {
				citysDefaultSelected =i;
			}
			cityAdapter.add(citysArray[i]);
		}
		// cityAdapter.add does not notify, so the list is refreshed once after all entries are in.
		cityAdapter.notifyDataSetChanged();
		if (currentCity ==null) {
			// With no target city, areas are built for the first entry; for the "" placeholder
			// there are none, so the area list stays empty.
			updateAreas(citysArray[0],null);
		}else{
			mSpCity.setSelection(citysDefaultSelected);
			updateAreas(currentCity,currentArea);
		}
	}

	/**
	 * 根据当前的市，更新区域
	 * @param currentCity
	 */
	private void updateAreas(Object currentCity,Object currentArea) {
		boolean isExistMatchArea = false;
		// The lookup works with an Object key because the stored keys and the selected items are
		// the same entry strings.
		String[] areasArray = mAreaDatasMap.get(currentCity);
		areaAdapter.clear();
		if (areasArray!=null) {
			int areasDefaultSelected=0;//初始化时为位置为0
			for(int i=0;i<areasArray.length;i++) {
				if (currentArea != null && currentArea.toString().equals(areasArray[i])) {
					isExistMatchArea = true;
					areasDefaultSelected =i;
				}
				areaAdapter.add(areasArray[i]);
			}
			areaAdapter.notifyDataSetChanged();
			mSpArea.setSelection(areasDefaultSelected);
		} else {
			// A city with no areas leaves the area spinner empty and clears any earlier area
			// choice.
			mCurrentAreaName = "";
		}
		//如果市中不含有匹配的区，但仍需要匹配到详细地址中。——之前的区域不存在，自己再手写详细地址
		if(!isExistMatchArea && ifSetFirstAddress){//只需一次
			if ((mAddress != null&&!mAddress.equals(""))&&mAddressList.length==3) {
				mEtDetailAddre.setText(mAddressList[2]);
				ifSetFirstAddress=false;
			}
		}
	}

	/**
	 * Holds the raw entry strings but shows only the name; add does not notify, so callers call
	 * notifyDataSetChanged after filling it.
	 */
	public class ProviceAdapter extends BaseAdapter{

		private Context mContext;
		private ArrayList<String> strs = new ArrayList<>();;
		public ProviceAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			return strs.size();
		}

		@Override
		public String getItem(int position) {
			return strs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_address, null);
				holder = new ViewHolder();
				holder.tv_address = (TextView)convertView.findViewById(R.id.tv_address);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder)convertView.getTag();
			}
			// Shows only the name part, so "A#11#100" is displayed as "A".
			holder.tv_address.setText(getItem(position).split("#")[0]);
			return convertView;
		}
		public void add(String str){
			strs.add(str);
		}
		public void clear(){
			strs.clear();
			// clear notifies straight away, so the spinner never draws rows from the emptied list.
			notifyDataSetChanged();
		}
		public class ViewHolder{
			public TextView tv_address;
		}
	}

}
