/*
 * MVP contract for choosing a country: the presenter loads countries, hands them to the view as a
 * list of string maps, records a selection and looks up a country's code.
 */
package com.mm.android.base.mvp.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;
import java.util.Map;

public interface CountrySelectConstract {

    interface View extends IBaseView {

        void showCountryList(List<Map<String, String>> countryList);
    }


    interface Presenter extends IBasePresenter {

        void loadCountries();

        void selectCountry(String country);

        String getCountryCode(String oldCountry);
    }
}
