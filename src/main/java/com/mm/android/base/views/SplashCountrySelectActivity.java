package com.mm.android.base.views;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mm.android.base.utils.SharedPreferUtility;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.utils.CountryHelper;
import com.mm.logic.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The country choice of the first run, opened by the splash. The countries are listed by name in
 * the phone's language; the one tapped is kept as its ISO code (SharedPreferUtility.setCountry)
 * and the screen closes with RESULT_OK.
 */
public class SplashCountrySelectActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shell_country_select);
        CountryHelper.init(this);
        final List<String> codes = new ArrayList<>(Arrays.asList(java.util.Locale.getISOCountries()));
        Collections.sort(codes, (a, b) -> CountryHelper.getCountryName(a).compareTo(CountryHelper.getCountryName(b)));
        List<String> names = new ArrayList<>();
        for (String code : codes) {
            names.add(CountryHelper.getCountryName(code));
        }
        ListView list = findViewById(R.id.country_select_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            SharedPreferUtility.setCountry(this, codes.get(position));
            setResult(Activity.RESULT_OK);
            finish();
        });
    }
}
