/*
 * Searches help topics by keyword, shows how many matches each help type has, and opens a web page
 * for the chosen type. Pressing the keyboard's search action sends the trimmed keyword and the app
 * version name to the presenter. The presenter answers through showSearchResults or showNoResult,
 * which build titled rows and switch the visibility of the default tip, the no-result view and the
 * result list. Views are looked up in initView and must exist before bindEvent attaches the
 * adapter and listeners.
 */
package com.mm.android.phone.help;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.base.mvp.constract.NewHelperSearchConstract;
import com.mm.android.base.mvp.presenter.NewHelperPresenter;
import com.mm.android.base.utils.UIUtility;
import com.mm.android.base.views.WebViewActivity;
import com.mm.android.mobilecommon.entity.HelperSearchResultInfo;
import com.mm.android.mobilecommon.entity.HelperSearchResultWrap;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.mobilecommon.widget.SimpleTextChangedListener;
import com.mm.android.mobilecommon.widget.roundview.RoundView.RoundTextView;
import com.mm.android.phone.adapter.HelperSearchAdapter;
import com.mm.logic.R;

import java.util.ArrayList;
import java.util.List;

public class NewHelperSearchActivity<T extends NewHelperSearchConstract.Presenter> extends BaseMvpActivity<T> implements NewHelperSearchConstract.View {
    private ClearPasswordEditText searchEdit;
    private RecyclerView searchResultList;
    private LinearLayout defaultTipLayout;
    private RoundTextView cancelButton;
    private View noResultView;
    /**
     * Created in bindEvent, so it is null until then; item clicks read rows from it by position.
     */
    private HelperSearchAdapter resultAdapter;

    /**
     * Keeps input order and drops types whose count is zero or less; a null or empty input gives
     * an empty list. Counts arrive as strings and are parsed per item, so a non-numeric count
     * throws NumberFormatException. Example: counts "3", "0", "12" yield two rows with counts 3
     * and 12.
     */
    private List<HelperSearchResultInfo> buildResultInfos(List<HelperSearchResultWrap> resultWraps) {
        List<HelperSearchResultInfo> shownResult = new ArrayList<>();
        if(resultWraps != null && resultWraps.size() > 0) {
            for(HelperSearchResultWrap item : resultWraps) {
                // only help types with at least one match are shown
                if(Integer.parseInt(item.getCount()) > 0) {
                    HelperSearchResultInfo resultInfo = new HelperSearchResultInfo(this.getHelperTypeTitle(item.getHelperTyep()), Integer.parseInt(item.getCount()), item.getHelperTyep());
                    shownResult.add(resultInfo);
                }
            }
        }

        return shownResult;
    }

    /**
     * Maps a help type key to a localized title and falls back to the general help string for any
     * unlisted key; a null key throws NullPointerException in the string switch.
     */
    private String getHelperTypeTitle(String helperType) {
        String title = this.getString(R.string.fun_help);
        switch(helperType) {
            case "help_Preview":
                title = this.getString(R.string.fun_preview);
                break;
            case "help_FAQ":
                title = this.getString(R.string.faq_text);
                break;
            case "help_Favorites":
                title = this.getString(R.string.fun_favorite);
                break;
            case "help_Access":
                title = this.getString(R.string.default_page_tip_access);
                break;
            case "help_Message":
                title = this.getString(R.string.bottom_bar_message);
                break;
            case "help_Device":
                title = this.getString(R.string.fun_dev_manage);
                break;
            case "help_Playback":
                title = this.getString(R.string.fun_playback);
                break;
            case "help_Door":
                title = this.getString(R.string.fun_help_door);
                break;
            case "help_Home":
                title = this.getString(R.string.bottom_bar_index);
                break;
            case "help_Alarm":
                title = this.getString(R.string.fun_alarm_box);
                break;
            case "help_Files":
                title = this.getString(R.string.fun_local_files);
                break;
            case "help_AccountManagement":
                title = this.getString(R.string.user_account_manager);
                break;
            default:
                break;
        }

        return title;
    }

    /**
     * Blank or whitespace-only input sends nothing. Returns false in every case, so the action is
     * reported as not handled.
     */
    private boolean onSearchAction(TextView view, int actionId, KeyEvent event) {
        boolean isConsumed = false;
        // 3 is the IME "search" action
        if(actionId == 3) {
            // Trimmed so that surrounding spaces neither trigger a search nor change the keyword
            // sent.
            String keyword = this.searchEdit.getText().toString().trim();
            if(StringUtils.notNullNorEmpty(keyword)) {
                String versionName = UIUtility.getVersionName(this);
                ((NewHelperSearchConstract.Presenter)this.mPresenter).search(keyword, versionName);
            }
        }

        return isConsumed;
    }

    private void onCancelClick(View view) {
        this.hideSoftKeyBoard();
        this.finish();
    }

    /**
     * Passes the row's title and type plus the keyword as it is currently typed. That keyword can
     * differ from the one searched if the text was edited after the results appeared.
     */
    private void openSearchResult(View view, int pos) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("webHelpDocumentTitle", this.resultAdapter.getData(pos).getResultText());
        intent.putExtra("webHelpDocumentType", this.resultAdapter.getData(pos).getResultType());
        intent.putExtra("webHelpDocumentKeyword", this.searchEdit.getText().toString().trim());
        this.goToActivity(intent);
    }

    /**
     * A null list and a list whose every count is zero both end in the no-result view. In those
     * cases the adapter keeps its previous rows, which stay hidden because the list is gone.
     */
    @Override
    public void showSearchResults(List<HelperSearchResultWrap> resultList) {
        if(resultList != null) {
            List<HelperSearchResultInfo> shownResult = this.buildResultInfos(resultList);
            if(shownResult != null && shownResult.size() > 0) {
                this.setNoResultVisible(false);
                this.resultAdapter.refreshDatas(shownResult);
            } else {
                this.setNoResultVisible(true);
            }
        } else {
            this.setNoResultVisible(true);
        }

    }

    @Override
    public void showNoResult() {
        this.setNoResultVisible(true);
    }

    /**
     * Depends on initView having set the view fields; otherwise these calls hit null views.
     */
    @Override
    public void bindEvent() {
        this.searchResultList.setLayoutManager(new LinearLayoutManager(this));
        this.resultAdapter = new HelperSearchAdapter(this, com.mm.android.AMCREST2.R.layout.adapter_helper_search_reslut);
        this.searchResultList.setAdapter(this.resultAdapter);
        this.searchEdit.setOnEditorActionListener((view, actionId, event) -> {
            return this.onSearchAction(view, actionId, event);
        });
        this.searchEdit.addTextChangedListener(new SimpleTextChangedListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the text brings back the default tip and hides the list (8 is
                // View.GONE). Typing non-empty text changes nothing until a search is made, and
                // the no-result view is left as it was.
                if(s.length() <= 0) {
                    NewHelperSearchActivity.this.setDefaultTipVisible(true);
                    NewHelperSearchActivity.this.searchResultList.setVisibility(8);
                }

            }
        });
        this.cancelButton.setOnClickListener((view) -> {
            this.onCancelClick(view);
        });
        this.resultAdapter.setOnItemClickListener((view, position) -> {
            this.openSearchResult(view, position);
        });
    }

    @Override
    public void initData() {
        // Opens the keyboard on the search field as soon as data setup runs.
        this.showSoftInputFromWindow(this.searchEdit);
    }

    @Override
    protected void initLayout() {
        this.setContentView(com.mm.android.AMCREST2.R.layout.activity_new_helper_search);
    }

    @Override
    protected void initPresenter() {
        // The cast to T is unchecked; the activity is passed as both constructor arguments of the
        // presenter.
        this.mPresenter = (T) new NewHelperPresenter<>(this, this);
    }

    @Override
    public void initView() {
        this.searchEdit = (ClearPasswordEditText)this.findViewById(com.mm.android.AMCREST2.R.id.cpet_helper_search_search_edit);
        // 3 is the search IME action, the same actionId that onSearchAction checks.
        this.searchEdit.setImeOptions(3);
        this.searchResultList = (RecyclerView)this.findViewById(com.mm.android.AMCREST2.R.id.rv_search_result);
        this.defaultTipLayout = (LinearLayout)this.findViewById(com.mm.android.AMCREST2.R.id.ll_default_tip);
        this.cancelButton = (RoundTextView)this.findViewById(com.mm.android.AMCREST2.R.id.tv_cancel);
        this.noResultView = this.findViewById(com.mm.android.AMCREST2.R.id.ll_no_search_result);
    }

    public void setDefaultTipVisible(boolean visible) {
        if(visible) {
            // 0 is View.VISIBLE and 8 is View.GONE.
            this.defaultTipLayout.setVisibility(0);
        } else {
            this.defaultTipLayout.setVisibility(8);
        }

    }

    /**
     * Always hides the default tip first. Showing results also clears focus and hides the keyboard
     * so the list is not covered; showing no result leaves the keyboard as it is.
     */
    public void setNoResultVisible(boolean visible) {
        this.defaultTipLayout.setVisibility(8);
        if(visible) {
            this.noResultView.setVisibility(0);
            this.searchResultList.setVisibility(8);
        } else {
            this.searchResultList.setVisibility(0);
            this.noResultView.setVisibility(8);
            this.searchEdit.clearFocus();
            this.hideSoftKeyBoard();
        }

    }
}
