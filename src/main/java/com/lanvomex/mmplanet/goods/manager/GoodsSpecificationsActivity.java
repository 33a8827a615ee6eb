/*
 * Lets the user build a goods item's list of specification attributes, each a name with a list of
 * values, and pass it on to the price and inventory screen. initView takes the cached list from
 * MCache when it has entries; otherwise initAttribute fetches the attributes for the category id
 * from the intent. In both cases mList becomes the adapter's data. Dialogs add or remove names and
 * values on those beans in place and then refresh the adapter, rejecting empty or duplicate input.
 * onNext checks that attributes have values, numbers them in order and forwards a new ArrayList of
 * the beans with the goodsType flag.
 */
package com.lanvomex.mmplanet.goods.manager;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lanvomex.framework.AppProxyFactory;
import com.lanvomex.framework.data.request.BaseRequest;
import com.lanvomex.framework.data.request.ReqBody;
import com.lanvomex.framework.data.response.BaseResponse;
import com.lanvomex.framework.view.BaseActivity;
import com.lanvomex.framework.view.Toaster;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.bean.request.BaseCategoryId;
import com.lanvomex.mmplanet.bean.response.GoodsDetailsResponse;
import com.lanvomex.mmplanet.core.EntityCallback;
import com.lanvomex.mmplanet.utils.MCache;
import com.lanvomex.mmplanet.utils.UiTools;
import com.lanvomex.mmplanet.widget.MMToolBar;
import com.lanvomex.mmplanet.widget.dialog.InputDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 商品规格
 */
public class GoodsSpecificationsActivity extends BaseActivity implements View.OnClickListener{

    TextView tvNext;
    MMToolBar toolBar;
    TextView emptyViewText;
    ImageView emptyViewImage;
    LinearLayout myEmptyLayoutId;
    RecyclerView rlList;
    TextView tvAddMore;
    GoodsSpecificationsAdapter mAdapter;
    /**
     * Category id read from the "intent_id" extra and used only for the attribute query in
     * initAttribute.
     */
    String categoryId;
    /**
     * Read from the "intent_type" extra, defaulting to true, and passed unchanged to
     * SetPriceAndInventoryActivity as "goodsType".
     */
    boolean goodsType;

    @Override
    public int getInflateResource() {
        return R.layout.activity_goods_specifications;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        toolBar = findViewById(R.id.tool_bar);
        emptyViewImage = findViewById(R.id.empty_view_image);
        myEmptyLayoutId = findViewById(R.id.myEmptyLayoutId);
        emptyViewText = findViewById(R.id.empty_view_text);
        // The empty-state view doubles as the first add button: onClick treats a tap on its image
        // as a request to add an attribute name.
        emptyViewText.setText("添加属性名称");
        emptyViewImage.setImageResource(R.mipmap.icon_add_specificatio);
        rlList=findViewById(R.id.rl_list);
        tvAddMore = findViewById(R.id.tv_add_more);
        tvNext = findViewById(R.id.tv_next);

        categoryId = getIntent().getStringExtra("intent_id");
        goodsType = getIntent().getBooleanExtra("intent_type", true);
        toolBar.setTitle("商品规格");
        rlList.setLayoutManager(new LinearLayoutManager(GoodsSpecificationsActivity.this));
        // Clicks on a value inside an attribute row come back through this listener. The position
        // indexes that row's value list, whose items are Strings, and they open the delete-value
        // confirmation.
        mAdapter = new GoodsSpecificationsAdapter(new GoodsSpecificationsAdapter.OnItemValueClickListener() {
            @Override
            public void onItemChildValueClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                    delAttributeValueDialog((String) adapter.getData().get(position), adapter, position);
            }
        });
        rlList.setAdapter(mAdapter);
        // Of the registered ids, iv_del and tv_add_attr are handled in the listener below.
        mAdapter.addChildClickViewIds(R.id.tv_name, R.id.iv_del, R.id.tv_add_attr);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                Log.e("Aa", "11111111111111");
            }
        });
        mAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.iv_del:
                        GoodsDetailsResponse.AttributeListBean beanName = (GoodsDetailsResponse.AttributeListBean) adapter.getData().get(position);
                        delAttributeNameDialog(beanName, adapter, position);
                        break;
                    case R.id.tv_add_attr:
                            GoodsDetailsResponse.AttributeListBean bean = (GoodsDetailsResponse.AttributeListBean) adapter.getData().get(position);
                            addAttributeValueDialog(bean, adapter, position);
                        break;
                }
            }
        });

        // A non-empty cached list takes priority over the network, and the empty view is hidden at
        // once. Only when the cache is null or empty is the category's attribute list requested.
        List<GoodsDetailsResponse.AttributeListBean> goodsSpecificationList = MCache.getGoodsSpecificationList();
        if (!UiTools.checkListNull(goodsSpecificationList)) {
            myEmptyLayoutId.setVisibility(View.GONE);
            mList = goodsSpecificationList;
            mAdapter.setNewInstance(mList);
        } else {
            initAttribute();
        }
    }

    
    /**
     * The list shared by the adapter, the name dialog and onNext. It starts empty and is replaced
     * by the cached or fetched list, which is then set as the adapter data, so adding to it and
     * calling setNewInstance keeps both in step.
     */
    private List<GoodsDetailsResponse.AttributeListBean> mList = new ArrayList<>();
    public void  initAttribute() {

        ReqBody body = new ReqBody("/app/goods/attribute/V1.0/queryByCategory", new BaseRequest(new BaseCategoryId(categoryId)), ReqBody.ReqType.REQ_POST);
        AppProxyFactory.getInstance().getHttpManager().request(body, new EntityCallback<BaseResponse<ArrayList<GoodsDetailsResponse.AttributeListBean>>>() {
            @Override
            public void onError(int code, String msg) {
                Toaster.getInstance().showToast(msg);
            }

            @Override
            public void onSuccess(BaseResponse<ArrayList<GoodsDetailsResponse.AttributeListBean>> response) {
                // A null response or an empty list keeps the empty view showing and leaves mList
                // as the initial empty list.
                if (UiTools.checkNull(response)) {
                    return;
                }
                if (!UiTools.checkListNull(response.getData())) {
                    myEmptyLayoutId.setVisibility(View.GONE);
                    mList =response.getData();
                    mAdapter.setNewInstance(mList);
                }
            }
        });
    }

    /**
     * 删除属性值
     * @param str
     * @param adapter
     * @param position
     */
    private void  delAttributeValueDialog(String str, BaseQuickAdapter<?, ?>adapter, int position) {
        UiTools.showAlertDialog(GoodsSpecificationsActivity.this, "删除提醒", "您确定要删除" +  str + "吗？", R.string.sure, R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The value is removed only when the user confirms, using the position captured
                // when the dialog was opened, and the value list's adapter is then redrawn.
                adapter.getData().remove(position);
                adapter.notifyDataSetChanged();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }, false);
    }

    /**
     * 删除属性名称
     * @param bean
     * @param adapter
     * @param position
     */
    private void delAttributeNameDialog(GoodsDetailsResponse.AttributeListBean bean,BaseQuickAdapter<?, ?>adapter, int position){
        UiTools.showAlertDialog(GoodsSpecificationsActivity.this, "删除提醒", "您确定要删除" +  bean.getAttrName() + "属性吗？", R.string.sure, R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming removes the whole attribute, with all its values, at the captured
                // position. The dialog's message is built from the bean's name when it opens.
                mAdapter.getData().remove(position);
                adapter.notifyDataSetChanged();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }, false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The empty-state image and ll_add_more both open the add-name dialog; tv_next moves on to
        // onNext.
        switch (v.getId()) {
            case R.id.empty_view_image://添加属性名称
            case R.id.ll_add_more:
                addAttributeNameDialog();
                break;
            case R.id.tv_next:
                onNext();
                break;
        }
    }

    /**
     * 下一步
     */
    private void onNext(){
        // Null or empty mList stops here with a prompt to add an attribute name.
        if (UiTools.checkListNull(mList)) {
            showToast("请添加属性名");
            return;
        }
        boolean isNext = true;
        String name = "";
        // Walks attributes in order, giving each its index as sn until one has no values. For
        // example, with three attributes where the second has none, the first gets sn 0, the toast
        // names the second, and the screen does not move on.
        for (int i = 0; i < mList.size(); i++) {
            GoodsDetailsResponse.AttributeListBean bean = mList.get(i);
            if(UiTools.checkListNull(bean.getAttrValues())){
                name = bean.getAttrName();
                isNext = false;
                break;
            }
            bean.setSn(i);
        }
        if(!isNext){
            showToast(name + "属性下请添加属性值");
            return;
        }
        // The extra is passed as a Serializable ArrayList, so the beans are copied into a new
        // ArrayList rather than sending mList itself.
        ArrayList<GoodsDetailsResponse.AttributeListBean> list = new ArrayList();
        list.addAll(mList);
        Intent intent = new Intent(GoodsSpecificationsActivity.this, SetPriceAndInventoryActivity.class);
        intent.putExtra("goodsShopSpecificationsList", list);
        intent.putExtra("goodsType", goodsType);
        startNewActivity(intent);
    }


    /**
     * Kept in fields so the anonymous listeners can dismiss the dialog they belong to.
     */
    InputDialog.Builder inputValueDialog, inputDialog;
    /**
     * 添加属性值
     */
    private void addAttributeValueDialog(GoodsDetailsResponse.AttributeListBean bean,  BaseQuickAdapter<?, ?> adapter, int position) {
        inputValueDialog = new InputDialog.Builder(GoodsSpecificationsActivity.this)
                .setContent(null)
                .setTitle("添加属性值：")
                .setDialogCancelable(false)
                .setLeft("取消")
                .setRight("保存")
                .setListener(new InputDialog.OnListener() {

                    @Override
                    public void onConfirm(Dialog dialog, String content) {
                        // Empty input shows a toast and keeps the dialog open for another try.
                        if (UiTools.isEmpty(content)) {
                            showToast("属性值不能为空");
                            return;
                        }
                        List<String> beanList = bean.getAttrValues();
                        // An attribute with no value list gets a new one, which setAttrValues
                        // stores on the bean below.
                        if (null == beanList) {
                            beanList = new ArrayList<>();
                        }
                        if (beanList.size() > 0) {

                            // Duplicates are found by exact, case-sensitive equals. On a match the
                            // dialog stays open and nothing is added.
                            List<String> filterList = beanList.stream().filter(item -> item.equals(content)).collect(Collectors.toList());
                            if (null != filterList && filterList.size() > 0) {
                                showToast("此属性值已存在");
                                return;
                            }
                        }
                        // The dialog closes only once the value has passed both checks. The value
                        // is then appended to the bean, which the outer adapter already holds, so
                        // a redraw shows it.
                        inputValueDialog.dismissDialog();
                        beanList.add(content);
                        bean.setAttrValues(beanList);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onCancel(Dialog dialog, String content) {
                        inputValueDialog.dismissDialog();

                    }
                });
                inputValueDialog.show();
    }

    /**
     * 添加属性名
     */
    private void addAttributeNameDialog(){
               inputDialog = new InputDialog.Builder(GoodsSpecificationsActivity.this)
                .setContent(null)
                .setTitle("添加属性名称：")
                .setDialogCancelable(false)
                .setLeft("取消")
                .setRight("保存")
                .setListener(new InputDialog.OnListener() {

                    @Override
                    public void onConfirm(Dialog dialog, String content) {
                        if (UiTools.isEmpty(content)) {
                            showToast("属性名称不能为空");
                            return;
                        }
                        // With a null mList the dialog just closes and no name is added.
                        if (null == mList) {
                            inputDialog.dismissDialog();
                            return;
                        }
                        if (mList.size() > 0) {

                            // Names are matched by exact equals against each bean's getAttrName. A
                            // duplicate keeps the dialog open.
                            List<GoodsDetailsResponse.AttributeListBean> filterList = mList.stream().filter(item -> item.getAttrName().equals(content)).collect(Collectors.toList());
                            if (null != filterList && filterList.size() > 0) {
                                showToast("此属性名称已存在");
                                return;
                            }
                        }
                        inputDialog.dismissDialog();
                        // A new attribute starts with only a name; the user must add at least one
                        // value before onNext will move on.
                        GoodsDetailsResponse.AttributeListBean bean = new GoodsDetailsResponse.AttributeListBean();
                        bean.setAttrName(content);
                        mList.add(bean);
                        // The first name added hides the empty view. The list is then set again on
                        // the adapter so the new row shows.
                        myEmptyLayoutId.setVisibility(View.GONE);
                        mAdapter.setNewInstance(mList);
                    }

                    @Override
                    public void onCancel(Dialog dialog, String content) {
                        inputDialog.dismissDialog();
                    }
                });
        inputDialog.show();
    }


}
