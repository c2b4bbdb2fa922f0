/*
 * Receives location results from the Baidu location SDK and hands a readable place label to the
 * UpdateCity callback given at construction.
 */
package com.sydanex.listening;

import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.drasato.ielts.tools.L;

public class MyLocationListener implements BDLocationListener {

			private UpdateCity updateCity;
			
			public MyLocationListener(UpdateCity updateCity){
				this.updateCity = updateCity;
			}
			
			public interface UpdateCity{
				public void update(String city);
			}

			@Override
			public void onReceiveLocation(BDLocation location) {
				String province = location.getProvince();
				String cityS = location.getCity();
				// Results with no city, or only whitespace, are dropped, so update is never called
				// with an empty city.
				if(cityS==null||cityS.trim().equals("")){
					return;
				}else
				{
					// If province and city are equal only the city is passed; otherwise they are
					// joined with no separator, e.g. "A" and "B" give "AB".
					if (TextUtils.equals(province, cityS)){
						updateCity.update(cityS);
					}else {
						updateCity.update(province + cityS);
					}

					L.i("----city-----", cityS + "-------");
				}
			}

	}
