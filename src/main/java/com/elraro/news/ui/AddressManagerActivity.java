/*
 * Lists the user's delivery addresses and lets them add, edit, delete or pick a default. onCreate
 * binds the views, builds the RecyclerView over a shared data list, then loads page 1 from the
 * server in AddressListTask. Adds and edits open AddressAddActivity for a result, and
 * onActivityResult merges the returned Address into data. Delete and set-default send GET requests
 * through AddressDefaultTask. Changes mutate data in place and notify mAdapter, and the empty
 * label replaces the list when a load or a delete leaves no addresses.
 */
package com.elraro.news.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elraro.news.R;
import com.elraro.news.adapter.AddressManagerAdapter;
import com.elraro.news.bll.TopNewsProcess;
import com.elraro.news.entity.Address;
import com.elraro.news.entity.ValueResult;
import com.elraro.news.util.UserUtils;
import com.elraro.news.view.CustomProgressDialog;

import flyn.Eyes;

import java.util.ArrayList;
import java.util.List;

/**
 * 收货地址管理
 */
public class AddressManagerActivity extends BaseActivity {
    @BindView(R.id.btn_back)
    TextView btnBack;
    @BindView(R.id.btn_right)
    TextView btnRight;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.no_add)
    TextView noAdd;  //暂无收货地址

    private AddressManagerAdapter mAdapter;
    /**
     * The same list object the adapter holds, so it is mutated in place and never reassigned.
     */
    private List<Address> data;

    /**
     * KEY_ADDR carries a serialized Address in both directions. FLAG_EDIT_ADDR serves as both key
     * and value to mark edit mode.
     */
    public static final String KEY_ADDR = "address";  // type:  Address
    public static final String FLAG_EDIT_ADDR = "edit_address"; //标识操作（对收获地址）

    /**
     * Request codes for startActivityForResult, matched again in onActivityResult.
     */
    private static final int FLAG_ADD = 0x111;
    private static final int FLAG_EDIT = 0x112;
    private static final int FLAG_DELETE = 0x113;
    private static final int FLAG_DEFAULT = 0x114;

    /**
     * Set to 1 in initData and passed to the list request with a page size of 15.
     */
    private int page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_manager);
        Eyes. setStatusBarLightMode(this, Color.WHITE);
        ButterKnife.bind(this);
        btnBack.setText("管理收货地址");
        btnRight.setText("添加");
        initRecyclerView();
        // initData must run before getAddressList so the task reads page 1.
        initData();
        getAddressList();
    }


    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        data = new ArrayList<>();
        mAdapter = new AddressManagerAdapter(this, data);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.shape_list_divider2));
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setHasFixedSize(true);

        mAdapter.setOnItemClickListener(new AddressManagerAdapter.OnItemClickListener() {
            @Override
            public void onItemDeleteClick(View view, int position) {
                // The task keeps the Address itself rather than the position, and its index is
                // looked up again after the response in case data changed in the meantime.
                String url = "http://user-center.example/u/delAddrJson.do?id=" + data.get(position).getId() + "&userId=" + userId ;
                AddressDefaultTask task = new AddressDefaultTask();
                task.delAddr = data.get(position);
                task.execute(url);
            }

            @Override
            public void onItemEditClick(View view, int position) {
                Address address = data.get(position);
                Intent i = new Intent(AddressManagerActivity.this, AddressAddActivity.class);
                i.putExtra(KEY_ADDR, address);
                i.putExtra(FLAG_EDIT_ADDR, FLAG_EDIT_ADDR);
                startActivityForResult(i, FLAG_EDIT);
            }

            @Override
            public void onItemDefaultClick(View view, int position) {
                // Updates state locally and in UserUtils before the request returns: the tapped
                // row becomes 1 and every other row 0.
                for (int i = 0; i < data.size(); i++) {
                    if (i == position) {
                        data.get(i).setState(1);
                        UserUtils.getInstance().setAddress(data.get(i));

                        String url = "http://user-center.example/u/setDefAddrJson.do?id=" + data.get(i).getId() + "&userId=" + userId ;
                        posDefaultAddress(url, FLAG_DEFAULT);
                    } else {
                        data.get(i).setState(0);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void initData() {
        page = 1;
    }

    private void getAddressList() {
        new AddressListTask().execute();
    }


    @OnClick({R.id.btn_back, R.id.btn_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_right:
                Intent i = new Intent(this, AddressAddActivity.class);
                startActivityForResult(i, FLAG_ADD);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent i) {
        // Any non-OK result, such as backing out of the form, leaves the list untouched.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case FLAG_ADD:
                Address addr = (Address) i.getSerializableExtra(KEY_ADDR);
                if (addr == null)
                    break;
                // New addresses go to the top, and the list replaces the empty label in case this
                // is the first one.
                data.add(0, addr);
                mAdapter.notifyItemInserted(0);
                noAdd.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                break;

            case FLAG_EDIT:
                Address address = (Address) i.getSerializableExtra(KEY_ADDR);
                if (address != null) {
                    for (int k = 0; k < data.size(); k++) {
                        Address a = data.get(k);
                        // Rows are matched by id, so the edited row is updated in place rather
                        // than re-added.
                        if (a.getId().equals(address.getId())) {
                            a.setUsername(address.getUsername());
                            a.setTelNum(address.getTelNum());
                            a.setUserAddr(address.getUserAddr());
                            a.setZipCode(address.getZipCode());
                            a.setQq(address.getQq());
                            //设置为默认地址
                            if (address.getState() == 1) {
                                // When the edit set the default, every other row is reset to 0 and
                                // the whole list is redrawn. Otherwise only row k is refreshed.
                                for (int j = 0; j < data.size(); j++) {
                                    if (!data.get(j).getId().equals(a.getId())) {
                                        data.get(j).setState(0);
                                    } else {
                                        data.get(j).setState(1);
                                    }
                                }
                                mAdapter.notifyDataSetChanged();
                            } else {
                                mAdapter.notifyItemChanged(k);
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * 发送修改默认地址请求
     *
     * @param url  请求连接
     * @param flag 默认FLAG_DEFAULT;删除 FLAG_DELETE
     */
    private void posDefaultAddress(String url, int flag) {
        // The task starts with delAddr unset, so a success only shows the message.
        new AddressDefaultTask().execute(url);
    }

    class AddressDefaultTask extends AsyncTask<String, Integer, ValueResult> {
        /**
         * Set only for delete requests. When it is null, a success removes nothing.
         */
        Address delAddr;

        @Override
        protected ValueResult doInBackground(String... args) {
            String url = args[0];
            return TopNewsProcess.getVr(url);
        }

        @Override
        protected void onPostExecute(ValueResult s) {
            super.onPostExecute(s);
            try {
                // A null response makes s.getResult() throw here, and the catch below prints it.
                if (TextUtils.isEmpty((s.getResult()))) {
                    return;
                }
                if (s.getResult().equals("0")) {
                    showMsgBox(s.getErrMsg());
                } else if (s.getResult().equals("1")) {
                    showMsgBox("成功");
                    if (delAddr != null) {
                        // indexOf finds the row by equality. A negative index means the row is
                        // already gone, so nothing is removed.
                        int idx = data.indexOf(delAddr);
                        if (idx >= 0) {
                            deleteItem(idx);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    class AddressListTask extends AsyncTask<String, Integer, ArrayList<Address>> {
        private CustomProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            // Each load uses a new task, so the dialog is created once per load and shown before
            // the background call.
            if (progressDialog == null) {
                progressDialog = new CustomProgressDialog(AddressManagerActivity.this, true);
            }
            progressDialog.show();
        }

        @Override
        protected ArrayList<Address> doInBackground(String... args) {
            return TopNewsProcess.getAddressList(page, 15, userId);
        }

        @Override
        protected void onPostExecute(ArrayList<Address> s) {
            if (progressDialog != null) {
                progressDialog.close();
            }
            try {
                // Results are appended to data rather than replacing it. A null or empty response
                // shows the empty label instead.
                if (s != null && s.size() > 0) {
                    noAdd.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    data.addAll(s);
                    mAdapter.notifyDataSetChanged();
                } else {
                    noAdd.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        Intent i = new Intent();
        // Always reports RESULT_OK with an empty Intent to the caller.
        setResult(RESULT_OK, i);
        super.onBackPressed();
    }

    private void deleteItem(int position) {
        // Removing the default row promotes the new first row. For example, deleting A from [A(1),
        // B(0), C(0)] gives B=1 and C=0, and B is saved in UserUtils. Removing a non-default row
        // changes no state.
        boolean wasDefault = data.remove(position).getState() == 1;
        if (wasDefault && data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                if (i == 0) {
                    data.get(0).setState(1);
                } else {
                    data.get(i).setState(0);
                }
            }
        }
        if (wasDefault && data != null && data.size() > 0) {
            UserUtils.getInstance().setAddress(data.get(0));
        }
        mAdapter.notifyDataSetChanged();
        // An empty list after removal swaps in the empty label.
        if (data == null || data.size() == 0) {
            noAdd.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }
}
