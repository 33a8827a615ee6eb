/*
 * Keyword panel of the search screen, with a history list read from MCache and a hot list loaded
 * from the server. Tapping a word reports it to the listener that SearchActivity sets; a history
 * tap also stores the word again in MCache. After confirmation, the delete icon clears the stored
 * history and hides the history section. addHistoryWord lets the activity push a new search to the
 * front of the on-screen list.
 */
package com.lanvomex.mmplanet.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvomex.framework.AppProxyFactory;
import com.lanvomex.framework.data.request.BaseRequest;
import com.lanvomex.framework.data.request.ReqBody;
import com.lanvomex.framework.data.response.BaseResponse;
import com.lanvomex.framework.utils.UiUtils;
import com.lanvomex.framework.view.Toaster;
import com.lanvomex.mmplanet.ParentFragment;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.RuntimeApplication;
import com.lanvomex.mmplanet.bean.HotWord;
import com.lanvomex.mmplanet.core.EntityCallback;
import com.lanvomex.mmplanet.utils.MCache;
import com.lanvomex.mmplanet.widget.BaseDialogFragment;

import java.util.List;

public class SearchWordFragment extends ParentFragment implements View.OnClickListener {

    private RecyclerView mHistoryView;
    private RecyclerView mHotView;
    private SearchWordAdapter mHistoryAdapter, mHotAdapter;
    private ImageView delImageView;
    /**
     * Set by SearchActivity before the fragment is committed; taps are ignored while it is null.
     */
    private SearchActivity.ISearchWordClickListener mSearchWordClickListener;
    private ViewGroup mHistoryTitleLayout;

    public void setSearchWordClickListener(SearchActivity.ISearchWordClickListener listener) {
        this.mSearchWordClickListener = listener;
    }

    @Override
    public void initView() {
        mHistoryTitleLayout = (ViewGroup) findViewById(R.id.rl_search_history);
        mHistoryView = (RecyclerView) findViewById(R.id.history_recyclerView);
        UiUtils.setRecycleStyle(getActivity(), mHistoryView, UiUtils.RecycleStyle.RECYCLE_WF, 3);
        mHistoryAdapter = new SearchWordAdapter(R.layout.search_word_item);
        mHistoryAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (mSearchWordClickListener != null){
                // The word is stored again via MCache before the activity runs the search. The
                // on-screen history order is left as it is.
                MCache.addSearchWord(mHistoryAdapter.getData().get(position).getKeyword());
                mSearchWordClickListener.onItemClicked(mHistoryAdapter.getData().get(position));
            }
        });
        mHistoryView.setAdapter(mHistoryAdapter);

        mHotView = (RecyclerView) findViewById(R.id.hot_recyclerView);
        UiUtils.setRecycleStyle(getActivity(), mHotView, UiUtils.RecycleStyle.RECYCLE_WF, 3);
        mHotAdapter = new SearchWordAdapter(R.layout.search_word_item);
        mHotAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (mSearchWordClickListener != null)
                mSearchWordClickListener.onItemClicked(mHotAdapter.getData().get(position));
        });
        mHotView.setAdapter(mHotAdapter);

        delImageView = (ImageView) findViewById(R.id.iv_delete);
        delImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // History is cleared only after the user confirms; cancel does nothing.
                RuntimeApplication.getRuntimeApplication().showConfirmDialog(getActivity(), "确认清空所有记录？", new BaseDialogFragment.IConfirmListener() {
                    @Override
                    public void onConfirm(Object obj) {
                        MCache.clearSearchWords();
                        // The adapter's backing list is emptied directly and the whole section is
                        // hidden, so none of the old entries stay visible.
                        mHistoryAdapter.getData().clear();
                        mHistoryView.setVisibility(View.GONE);
                        mHistoryTitleLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        });
    }

    @Override
    public void initData() {
        // Both lists load when the fragment initializes; the hot list fills in later, when the
        // request returns.
        getHistoryWords();
        getHotWords();
    }

    /**
     * The history section, title included, is hidden when MCache has no entries and shown
     * otherwise.
     */
    private void getHistoryWords() {
        List<HotWord> searchWordList = MCache.getSearchWords();
        if (searchWordList.size() > 0) {
            mHistoryAdapter.addData(searchWordList);
            mHistoryView.setVisibility(View.VISIBLE);
            mHistoryTitleLayout.setVisibility(View.VISIBLE);
        } else {
            mHistoryView.setVisibility(View.GONE);
            mHistoryTitleLayout.setVisibility(View.GONE);
        }
    }

    private void getHotWords() {
        // Posts an empty-body request to the hot keyword endpoint. An error shows the server
        // message as a toast, and a null or empty list leaves the hot list unchanged.
        BaseRequest<String> request = new BaseRequest<>("");
        ReqBody rebody = new ReqBody("/app/label/hotKeyword/V1.0/list", request, ReqBody.ReqType.REQ_POST);
        AppProxyFactory.getInstance().getHttpManager().request(rebody, new EntityCallback<BaseResponse<List<HotWord>>>() {
            @Override
            public void onError(int code, String message) {
                Toaster.getInstance().showToast(message);
            }

            @Override
            public void onSuccess(BaseResponse<List<HotWord>> response) {
                List<HotWord> itemList = response.getData();
                if (itemList != null && itemList.size() > 0) {
                    mHotAdapter.addData(itemList);
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public int getInflateResource() {
        return R.layout.search_word_fragment;
    }

    public void addHistoryWord(HotWord searchWord) {
        // Newest first, as MCache.getSearchWords loads it. Capped at 10: with 10 entries the
        // oldest, last entry is dropped and the new word goes in front, so the size stays 10.
        if (mHistoryAdapter.getData().size() >= 10) {
            mHistoryAdapter.getData().remove(mHistoryAdapter.getData().size() - 1);
        }
        mHistoryAdapter.getData().add(0, searchWord);
        // A full refresh covers both the removal and the insertion at position 0.
        mHistoryAdapter.notifyDataSetChanged();
        // Shown again because the section may have been hidden when history was empty or had just
        // been cleared.
        mHistoryView.setVisibility(View.VISIBLE);
        mHistoryTitleLayout.setVisibility(View.VISIBLE);
    }
}
