/*
 * Search screen: the user types a keyword into an autocomplete box or taps a hot word, and the
 * keyword goes to SearchResultActivity. The news button sends it as a text search and the picture
 * button as a picture search. Hot words from the DAO fill two places: the autocomplete
 * suggestions, rebuilt in onResume, and a list of at most six entries whose footer button opens
 * the full ranking in ChannelActivity. onCreate must run customActionBar, initView and setListener
 * in that order, since setListener uses the views that initView looks up. The activity is its own
 * TextWatcher, so the delete button shows only while the box has text.
 */
package com.elraro.news;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.elraro.news.adapter.HotWordAdapter;
import com.elraro.news.dao.IHotWordDao;
import com.elraro.news.dao.impl.HotWordDaoImpl;
import com.elraro.news.database.DBHelper;
import com.elraro.news.model.HotWordItem;
import com.elraro.news.model.NewsCategory;
import com.elraro.news.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * 搜索页
 */
public class SearchActivity extends BaseActivity implements TextWatcher
{
    /**
     * Kept so that setCustomView can attach the inflated header after customActionBar has
     * configured the bar.
     */
    private ActionBar mActionBar;

    /**
     * The single source of the keyword for both search buttons; it is cleared on every resume.
     */
    private AutoCompleteTextView mACTVSearchKey;

    private Button mBtnSearchNews;

    private Button mBtnSearchPic;

    /**
     * Shown only while the search box is non-empty; see afterTextChanged.
     */
    private ImageButton mIBtnDeleteSearchKey;

    private ListView mListView;

    /**
     * Stays null when the hot-word query in initView returns nothing, because it is only created
     * inside that branch.
     */
    private HotWordAdapter mHotWordAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        customActionBar();
        initView();
        setListener();
    }

    /**
     * Rebuilds the autocomplete suggestions from all hot words on each call, so every resume
     * re-reads the stored list. When the DAO returns null or an empty list, the box keeps whatever
     * adapter it already had, or none the first time.
     */
    private void initAdapter()
    {
        IHotWordDao hotWordDao = new HotWordDaoImpl(new DBHelper(this));
        List<HotWordItem> data = hotWordDao.getHotWordList();
        if (data != null && data.size() > 0)
        {// if start
            ArrayList<String> tmp = new ArrayList<String>();
            for (int i = 0; i < data.size(); i++)
            {
                tmp.add(data.get(i).getHotWordName());
            }
            // The suggestions are plain strings, so AutoCompleteTextView filters these names
            // against the typed text.
            ArrayAdapter<String> mAdapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_list_item_1, tmp);
            mACTVSearchKey.setAdapter(mAdapter);
        }// if end
    }

    /**
     * Must run after initView has assigned the views. The three buttons share one listener that
     * dispatches on view id.
     */
    private void setListener()
    {
        mACTVSearchKey.addTextChangedListener(this);
        OnClickListenerImpl onClickListenerImpl = new OnClickListenerImpl();
        mIBtnDeleteSearchKey.setOnClickListener(onClickListenerImpl);
        mBtnSearchNews.setOnClickListener(onClickListenerImpl);
        mBtnSearchPic.setOnClickListener(onClickListenerImpl);
    }

    @Override
    protected void onResume()
    {
        // Clearing the box also fires afterTextChanged, which hides the delete button, so every
        // return to this screen starts with an empty box.
        mACTVSearchKey.setText("");
        super.onResume();
        // Runs after super.onResume, so each return re-reads the hot words rather than keeping the
        // list from the first visit.
        initAdapter();
    }

    /**
     * 初始化组件
     */
    private void initView()
    {
        mBtnSearchNews = (Button) findViewById(R.id.btn_search_news);
        mBtnSearchPic = (Button) findViewById(R.id.btn_search_pic);
        mACTVSearchKey = (AutoCompleteTextView) findViewById(R.id.actv_search_word);
        mIBtnDeleteSearchKey = (ImageButton) findViewById(R.id.ibtn_delete_search_key);
        mListView = (ListView) findViewById(R.id.lv_search_hint);
        // set data for listview
        IHotWordDao hotWordDao = new HotWordDaoImpl(new DBHelper(
                getApplicationContext()));
        // Uses the DAO overload that takes 1, unlike the no-argument call in initAdapter.
        List<HotWordItem> data = hotWordDao.getHotWordList(1);
        if (data != null && data.size() > 0)
        {// if start
            // The footer is added only when there are hot words, and before setAdapter, which
            // older platform versions require. It is added as not selectable, so a tap on it
            // reaches its own button rather than onItemClick.
            View footerButton = initFooterView();
            mListView.addFooterView(footerButton, null, false);
            List<HotWordItem> tmp = new LinkedList<HotWordItem>();
            for (int i = 0; i < data.size(); i++)
            {
                // Only indices 0 to 5 are copied, so a list of 10 hot words shows the first six;
                // the loop still walks the rest.
                if (i < 6)
                {
                    tmp.add(data.get(i));
                }
            }
            mHotWordAdapter = new HotWordAdapter(this, tmp);
            mListView.setAdapter(mHotWordAdapter);
        }// if end
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id)
            {
                // Without a network the tap only shows an error toast, and no search starts.
                if (NetWorkUtils.isNetworkAvailable(SearchActivity.this))
                {
                    // The adapter here is the one the ListView wraps around the footer; the footer
                    // is not selectable, so positions reaching this line map to HotWordItem
                    // entries.
                    HotWordItem hotWord = (HotWordItem) parent.getAdapter()
                            .getItem(position);
                    SearchResultActivity.actionSearchResult(SearchActivity.this,
                            hotWord.getHotWordName());
                }
                else
                {
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.tv_network_error),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private View initFooterView()
    {
        View view = LayoutInflater.from(this).inflate(
                R.layout.activity_search_footer_view, null);
        Button footerButton = (Button) view
                .findViewById(R.id.btn_see_full_hotword_list);
        footerButton.setTextColor(getResources().getColor(
                R.color.search_activity_footer_textview_color));
        footerButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A NewsCategory is built on the spot rather than loaded. Its add date is the
                // current time in milliseconds as a string, its id is fixed at -2, and
                // ChannelActivity receives it as the category to show.
                NewsCategory category = new NewsCategory();
                category.setNewsCategoryAddDate(new Date().getTime() + "");
                category.setNewsCategoryId(-2);
                category.setNewsCategoryName("热搜榜单");
                category.setNewsCategoryNote("示例资讯");
                ChannelActivity.actionChannel(SearchActivity.this, category);
            }
        });
        return view;
    }

    /**
     * 自定义actionbar
     */
    private void customActionBar()
    {
        mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.action_bar_background));
        setCustomView();
    }

    /**
     * actionbar设置自定义视图
     */
    private void setCustomView()
    {
        View view = LayoutInflater.from(this).inflate(
                R.layout.news_header_hint, null);
        TextView mTextView = (TextView) view.findViewById(R.id.tv_hint);
        mTextView.setText(getString(R.string.tv_news_search));
        ImageButton mBtnBack = (ImageButton) view.findViewById(R.id.ibtn_back);
        mBtnBack.setVisibility(View.VISIBLE);
        // 添加返回事件
        mBtnBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        // setting view
        mActionBar.setCustomView(view);

    }

    /**
     * delete
     */
    public void delete()
    {
        // Emptying the text triggers afterTextChanged, which hides the delete button again.
        mACTVSearchKey.setText("");
    }

    /**
     * search news
     */
    public void searchNews()
    {
        // TextUtils.isEmpty only checks for length zero, with no trimming. An empty box shows a
        // toast instead of searching, while a keyword made only of spaces still goes through.
        String mSearchWord = mACTVSearchKey.getText().toString();
        if (!TextUtils.isEmpty(mSearchWord))
        {
            SearchResultActivity.actionSearchResult(this, mSearchWord);
        }
        else
        {
            Toast.makeText(getApplicationContext(), "请输入搜索关键字",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * search picture news
     */
    public void searchPic()
    {
        String mSearchWord = mACTVSearchKey.getText().toString();
        if (!TextUtils.isEmpty(mSearchWord))
        {
            // Same check as searchNews, but it passes SEARCH_PIC_NEWS so the results page shows
            // its grid.
            SearchResultActivity.actionSearchResult(this, mSearchWord,
                    SearchResultActivity.SEARCH_PIC_NEWS);
        }
        else
        {
            Toast.makeText(getApplicationContext(), "请输入搜索关键字",
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

    @Override
    public void afterTextChanged(Editable s)
    {
        // isEmpty is true for null or length zero, so the button disappears exactly when the last
        // character is removed.
        if (!TextUtils.isEmpty(s))
        {
            mIBtnDeleteSearchKey.setVisibility(View.VISIBLE);
        }
        else
        {
            mIBtnDeleteSearchKey.setVisibility(View.GONE);
        }
    }

    /**
     * listener for btn click
     */
    private class OnClickListenerImpl implements View.OnClickListener
    {

        @Override
        public void onClick(View v)
        {
            // Dispatches on the id because one instance serves all three buttons registered in
            // setListener; any other id is ignored.
            switch (v.getId())
            {
                case R.id.btn_search_news:
                    searchNews();
                    break;
                case R.id.btn_search_pic:
                    searchPic();
                    break;
                case R.id.ibtn_delete_search_key:
                    delete();
                    break;
            }
        }

    }

}
