/*
 * Confirms an order for either book borrowing or a membership purchase, lets the user offset up to
 * half the price with VC, and runs payment through Alipay. The EXTRA_MODE extra picks the
 * category, the trade title and whether an address is needed. The presenter reports counts,
 * prices, goods and the default address back through the show methods. Payment is a chain: the
 * confirm button checks stock for books or pre-submits an order for members, onPretreateSuccess
 * opens the pay-type popup, and the Alipay button starts AlipayPay. On success, onSuccess records
 * the payment and tells the presenter to complete the purchase, and the success tip then finishes
 * every activity in QueueManager's stack.
 */
package com.velnoro.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.model.OrderPretreatementModel;
import com.velnoro.constant.C;
import com.velnoro.listener.DefaultOnDismissListener;
import com.velnoro.model.AddressModel;
import com.velnoro.model.BaseModel;
import com.velnoro.model.MemberTypeModel;
import com.velnoro.pay.logical.AlipayPay;
import com.velnoro.presenter.OrderDeteminationPresenter;
import com.velnoro.presenterinterface.IOrderDeteminationPresenter;
import com.velnoro.queue.QueueManager;
import com.zenritec.chatui.utils.ViewUtil;
import com.velnoro.view.SelectorView;
import com.velnoro.view.TipDialog;
import com.velnoro.viewinterface.IOrderDeteminationView;

import java.io.File;
import java.io.FileWriter;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Random;

/**
 * 确定订单界面
 */
public class OrderDeteminationActivity extends BaseActivity implements IOrderDeteminationView
        ,SelectorView.onCheckedChangeListener,
        OrderDeteminationPresenter.OnOrderPretreatementStautsListener
        ,View.OnClickListener, AlipayPay.onPayAckListener{

    /**
     * Category labels shown in tv_goods_cate: index 0 for book borrowing, index 1 for membership.
     */
    private final String []goodscatelogs = {"纸书借阅","增值商品"};

    /**
     * Order number shared by the Alipay call, the presenter's completion calls in onSuccess and
     * the pay record; it is set in commitOrder and set again when Alipay is chosen.
     */
    private String TradeNo; //交易号
    private String mode;    //所用的模式(跟进商品的类别有所区分)
    private PopupWindow POP_paytype;    //支付选择相关的东西

    //当前选择的地址的序号
    private int selectedAddressPosition;

    private TextView TV_finalprice; //最终的价格的文本
    private ListView LV_content;    //展示信息的ListView
    private SelectorView mSelectorView; //选择勾勾

    //小数点相关
    //用于格式化
    private DecimalFormat mFormat;

    //用于支付的价格
    private float goodsprice;   //商品的价格
    /**
     * Amount actually charged: it equals goodsprice until onCheck applies a VC offset, and it is
     * what commitOrder and the Alipay call send.
     */
    private float finalprice;   //最终需要支付的钱

    //支付宝支付相关的信息
    private String tradeTitle;  //支付宝的交易的头标题
    private String tradeContent;//支付宝的订单内容

    //onCheck的时候会设置这个值,用于保存需要减去的豆币值，单位不是RMB而是VC
    private int consumeVC;
    //VC_RATIO代表了VC的比率   1元=VC_RATIO VC

    private int myvc;   //用户的VC

    private String addressId;   //纸书的模式下的，商品的地址ID
    private boolean hadChooseAddress;   //设置在点击选择地址之前的初始化
    /**
     * Goods passed in through the EXTRA extra; in membership mode the first entry is read as a
     * MemberTypeModel for the title, the rights text and the type.
     */
    private List<BaseModel> mModels;  //付款用的商品
    private IOrderDeteminationPresenter mPresenter; //呈现者

    /**
     * Membership type taken from the first model; it stays 0 in book mode and is still passed to
     * getGoodsCountAndPrice.
     */
    private int purchaseMemberType;

    private String curgoodscate;    //当前大的商品范围名称

    //支付宝的客户端
    private AlipayPay mAlipayPay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fs_activity_orderdetemination);
        AutoLayoutConifg.getInstance().init(this);
        QueueManager.getInstance().push(this);
        //当前提示
        configSideBar("确认订单", getIntent().getStringExtra("EXTRA_PREVIOUS"));

        //判断当前使用的是哪个模式,是否与跟进界面的模式相适应
        mode = getIntent().getStringExtra("EXTRA_MODE");
        mModels = (List<BaseModel>) getIntent().getSerializableExtra("EXTRA");

        // Book mode needs an address. Membership mode takes its texts and type from the first
        // model and hides the address row. Any other mode leaves curgoodscate and both trade texts
        // null.
        if (mode.equals("ORDERDETE_MODE_BORROWBOOK")) {
            //购买策略
            curgoodscate = goodscatelogs[0];
            tradeTitle = "凡豆图书借阅";
            tradeContent = "图书借阅";

        } else if(mode.equals("ORDERDETE_MODE_PURCHASEMEMBER")) {
            curgoodscate = goodscatelogs[1];
            //购买并不是选择的类别
            tradeTitle = ((MemberTypeModel) mModels.get(0)).getTitle();
            tradeContent = ((MemberTypeModel) mModels.get(0)).getRight();
            //购买类型
            purchaseMemberType = ((MemberTypeModel) mModels.get(0)).getType();

            //购买会员的不需要选择默认也不需要添加默认
            findViewById(R.id.rl_selectaddress).setVisibility(View.GONE);
        }

        /***************************************************获取视图**********************************************************/

        //点击确定支付
        findViewById(R.id.bt_determinepay).setOnClickListener(this);
        //点击豆币充值
        findViewById(R.id.tv_countervc).setOnClickListener(this);
        //点击选择地址
        findViewById(R.id.rl_selectaddress).setOnClickListener(this);

        //商品列表的Listview
        LV_content = (ListView) findViewById(R.id.lv_content);
        //选择抵消豆币的勾勾
        mSelectorView = (SelectorView) findViewById(R.id.selectorview);
        //最终的价格的文本
        TV_finalprice = (TextView) findViewById(R.id.tv_finalprice);

        //设置勾勾的点击监听
        mSelectorView.setOnCheckedChangeListener(this);
        //让ListView失去焦点，不然显示不全
        LV_content.setFocusable(false);
        //商品的大分类
        ((TextView) findViewById(R.id.tv_goods_cate)).setText(curgoodscate);

        /**********************************************倔强的分割线***********************************************************/

        //用于格式化，保持两位小数点
        mFormat = new DecimalFormat("######0.00");
        //初始化当前的数据
        mPresenter = new OrderDeteminationPresenter(OrderDeteminationActivity.this, mModels,mode);
        //获取购买的商品的信息
        mPresenter.getGoodsCountAndPrice(purchaseMemberType);
        // The presenter answers through showOrderDeteminationInfo and showGoodsInfo.
        mPresenter.getGoodsInfo();

        //如果是纸质书籍就还需要获取默认的收货地址
        if(mode.equals("ORDERDETE_MODE_BORROWBOOK")) {
            mPresenter.getDefaultAddress();
        }
        // If the member's integral count holds the placeholder "unknow", the tip closes the screen
        // whether it is clicked or dismissed.
        if(QuasaraApplication.user.getAccountType().getIntegralCount().equals("unknow")){
            showSimpleTip("确定", "获取会员数据失败,请重新登录", new TipDialog.onActionClickListener() {
                @Override
                public void onDismissAction() {
                    finishSelf();
                }

                @Override
                public void onClickAction(int label) {
                    finishSelf();
                }
            });
        }
    }

    @Override
    public void showOrderDeteminationInfo(int count, int myvc, float price, float post, boolean isNeedShipping) {
        String goodscount;  //商品数量
        String currentcanuse;   //当前可用
        String maxcanuse;       //当前最大可用
        String totalprice;      //商品总值

        // Both prices start out equal; finalprice drops only when onCheck applies VC.
        goodsprice = price;
        finalprice = price;
        totalprice = "合计:<font color=\"#ff7d48\">￥" + mFormat.format(goodsprice) + "</font>";

        // The RMB worth shown uses integer division, so fractions are dropped: with ratio R, 3R−1
        // VC shows as 2. The maximum offset shown is half the price with two decimals.
        this.myvc = myvc;
        //当前可用豆币
        currentcanuse = "共" + myvc + "豆币可抵用￥" + myvc / C.VC_RATIO.intValue();
        //当前最大可抵用金额
        maxcanuse = "本次最多可用豆币抵款￥" + mFormat.format(price * 0.5);

        //商品数目
        goodscount = "共" + count + "个";

        //初始化全部的数据
        ((TextView) findViewById(R.id.tv_goodscount)).setText(goodscount);
        ((TextView) findViewById(R.id.tv_totalprice)).setText(Html.fromHtml(totalprice));
        ((TextView) findViewById(R.id.tv_currentcanuse)).setText(currentcanuse);
        ((TextView) findViewById(R.id.tv_maxcanuse)).setText(maxcanuse);
        //根据是否需要配送来显示配送方式
        if (isNeedShipping) {
            ((TextView) findViewById(R.id.tv_post)).setText("快递费用" + post + "元");
        } else {
            ((TextView) findViewById(R.id.tv_post)).setText("无配送方式");
        }

        TV_finalprice.setText(Html.fromHtml(totalprice));
    }

    @Override
    public void showGoodsInfo(BaseAdapter adapter) {
        LV_content.setAdapter(adapter);
    }

    @Override
    public void onCheck(boolean isTrue) {
        String finalprice;
        // With a zero price nothing is recomputed, so finalprice and consumeVC keep their previous
        // values.
        if(goodsprice == 0)
            return;
        if(isTrue) {
            //需要使用豆币抵用
            //1. 计算本次能够使用的豆币所抵用的最大金额   TotalConsume
            //2. 计算能够抵消的金额  AvailableConsume
            //3. 对比两者的大小
            //4. 决策，较小的被抵消完，较大的出现剩余

            //能够抵消的最大金额
            float halfofgoodsprice = goodsprice / 2.0f;
            //能够消耗的金额 = myvc/VC_RATIO;
            float AvailableConsume = (float) myvc / C.VC_RATIO.intValue();
            //如果能够消耗的金额很大,说明能够将50%消耗完
            //别忘了将所消耗的RMB转化为 对应的VC值
            if (AvailableConsume > halfofgoodsprice) {
                //能够消耗50%
                this.finalprice = halfofgoodsprice;
                // Example with goodsprice 30: the cap is 15, and if the VC are worth 20 RMB the
                // price becomes 15 and consumeVC = 15 × ratio, truncated to int.
                consumeVC = (int) (C.VC_RATIO.intValue() * halfofgoodsprice);
            } else {
                // Otherwise all the VC are spent: VC worth 8 RMB give a final price of 22 with
                // consumeVC = myvc; a worth exactly equal to the cap also lands here.
                consumeVC = myvc;
                this.finalprice = goodsprice - AvailableConsume;
            }

            finalprice = "合计:<font color=\"#ff7d48\">￥" + mFormat.format(this.finalprice) + "</font>";
            //重设最终的文本的显示
            TV_finalprice.setText(Html.fromHtml(finalprice));
        } else {
            //不需要使用豆币抵用
            this.finalprice = goodsprice;
            // Unchecking restores the full price and sets the VC to deduct back to zero.
            consumeVC = 0;
            finalprice = "合计:<font color=\"#ff7d48\">￥" + mFormat.format(this.finalprice) + "</font>";
            //重设最终的文本的显示
            TV_finalprice.setText(Html.fromHtml(finalprice));
        }
    }

    /**
     * 用于模拟生成订单提交并检测是否有货存的代码逻辑
     */
    private void commitOrder() {
        // A fresh order number, used below as both outTradeNo and orderNumber and kept in TradeNo
        // for payment.
        TradeNo = generateOrderNo();
        OrderPretreatementModel orderModel = new OrderPretreatementModel();
        orderModel.memberId = QuasaraApplication.getInstance().getMemberId();
        orderModel.addressId = -1;
        orderModel.couponsId = 0;
        orderModel.couponsMoney = 0;
        //yyyy-MM-dd
        String createDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
        orderModel.createDate = createDate;
        orderModel.freight = 0;
        orderModel.integral = 0;
        orderModel.operatorId = -1;
        orderModel.outTradeNo = orderModel.orderNumber = TradeNo;
        orderModel.status = 7;
        orderModel.totalPrice = finalprice;
        ArrayList<OrderPretreatementModel.ProductModel> productList = new ArrayList<>();
        // A single product line at finalprice, named after the first model's title, so this path
        // reads mModels as MemberTypeModel entries.
        OrderPretreatementModel.ProductModel prodctModel = Objects.requireNonNull(orderModel).new ProductModel(0, 1, finalprice, 0, "", ((MemberTypeModel) mModels.get(0)).getTitle(), "");
        productList.add(prodctModel);
        orderModel.productList = productList;
        // The result comes back through the OnOrderPretreatementStautsListener callbacks;
        // onPretreateSuccess opens the pay popup.
        mPresenter.pretreateOder(OrderDeteminationActivity.this, QuasaraApplication.getInstance().getMemberId(), TradeNo, orderModel);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.btn_addAddress:    //添加地址
                Intent toEditAddressIntent = new Intent(OrderDeteminationActivity.this, com.zenritec.chatui.mall.EditAddressActivity.class);
                toEditAddressIntent.putExtra("EXTRA_PREVIOUS", "确认订单");
                toEditAddressIntent.putExtra("EXTRA_MODE", "ADDRESS_MODE_ADDINORDER");
                // Request code 1 pairs with result code 1 in onActivityResult, which then reloads
                // the default address.
                startActivityForResult(toEditAddressIntent, 1);
                return;
            case R.id.rl_selectaddress:      //选择地址

                // Only the first tap seeds the position from the presenter; later taps reuse the
                // position that ChooseAddressActivity sent back.
                if (!hadChooseAddress) {
                    hadChooseAddress = !hadChooseAddress;
                    selectedAddressPosition = mPresenter.getSelectedAddressPosition();
                }
                Intent toIntent = new Intent(OrderDeteminationActivity.this, ChooseAddressActivity.class);
                toIntent.putExtra("EXTRA", selectedAddressPosition);
                // Request code 0: the chosen address and its position come back through
                // onActivityResult.
                startActivityForResult(toIntent,0);
                return;
            case R.id.bt_determinepay:  //确认支付

                if(mode.equals("ORDERDETE_MODE_BORROWBOOK")) {
                    // Books need an address before stock is checked; addressId is filled by
                    // showDefaultAddress.
                    if (addressId == null || TextUtils.isEmpty(addressId)) {
                        showSimpleTip("确定", "收货地址不能为空", null);
                        return;
                    }
                    mPresenter.isStockAvaible();
                } else {
                    //购买会员模式,将商品的信息整合成为List,然后直接向后台发出购买的出错
                    commitOrder();
                }
                // These branches return before the dismiss below, because POP_paytype is only
                // created once toPay runs.
                return;
            case R.id.tv_countervc:     //豆币充值

                //跳转到购买界面
                Intent toRechargeIntent = new Intent(OrderDeteminationActivity.this, PurchaseVCActivity.class);
                startActivity(toRechargeIntent);
                return;
            case R.id.bt_alipay:        //支付宝支付
                // A new order number replaces the one sent in commitOrder, so Alipay, onSuccess
                // and the pay record all use this one.
                TradeNo = generateOrderNo();
                // The amount is sent as the float's string form, e.g. 22.5f becomes "22.5", not
                // the two-decimal text shown on screen.
                mAlipayPay = new AlipayPay(this, TradeNo, tradeTitle, tradeContent, "" + finalprice);
                mAlipayPay.setonPayAckListener(this);
                mAlipayPay.execute();
                break;
            case R.id.bt_wxpay:         //微信支付
                break;
            case R.id.bt_quitpay:
                break;
        }
        // Reached only from the three popup buttons, after configPOP has created the popup.
        if(POP_paytype.isShowing())
            POP_paytype.dismiss();
    }

    @Override
    public void showDefaultAddress(String addressId, String username, String phone, String address) {
        // Stores the id used by the confirm check and by generateBookOrder; the same method also
        // shows an address picked in ChooseAddressActivity.
        this.addressId = addressId;
        ((TextView)findViewById(R.id.tv_username)).setText("收货人:" + username);
        ((TextView)findViewById(R.id.tv_phone)).setText(phone);
        ((TextView)findViewById(R.id.tv_address)).setText("地址:" + address);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match: 0/0 for ChooseAddressActivity and 1/1 for EditAddressActivity.
        if(requestCode == 0 && resultCode == 0) {
            //代表ChooseAddress返回回调
            if(data != null) {
                AddressModel model = (AddressModel) data.getSerializableExtra("BACK_EXTRA_OBJ");
                // Area and address are joined with no separator for display.
                showDefaultAddress(model.getId() + "", model.getUserName(), model.getMobile(), model.getArea() + model.getAddress());
                // The position falls back to 0 if the extra is absent, and it is sent back on the
                // next picker launch.
                int tempselectedPositon = data.getIntExtra("BACK_EXTRA", 0);
                selectedAddressPosition = tempselectedPositon;
            }
        } else if(requestCode == 1 && resultCode == 1) {
            //当前从添加地址界面返回回调
            //这时的地址由于是第一个,由后台保证默认等于1
            //我们从后台取回默认的地址再显示
            mPresenter.getDefaultAddress();
            //隐藏添加按钮
            findViewById(R.id.btn_addAddress).setVisibility(View.GONE);
        }
    }

    private void configPOP(){
        // Built once and reused; later calls to toPay only show it again.
        if(POP_paytype == null) {
            //将View类放在POP里面注册
            View viewPOP = LayoutInflater.from(OrderDeteminationActivity.this).inflate(R.layout.fs_view_paytype,null);
            viewPOP.findViewById(R.id.bt_alipay).setOnClickListener(this);
            viewPOP.findViewById(R.id.bt_wxpay).setOnClickListener(this);
            viewPOP.findViewById(R.id.bt_quitpay).setOnClickListener(this);
            //宽度为屏幕宽度的25/36
            POP_paytype = new PopupWindow(viewPOP,Math.round(ViewUtil.getScreenWidth()*25/36f), ViewGroup.LayoutParams.WRAP_CONTENT);
            POP_paytype.setOutsideTouchable(true);
            // A transparent background is set together with outside-touchable so that a touch
            // outside the popup dismisses it.
            POP_paytype.setBackgroundDrawable(new ColorDrawable(0x00000000));
            POP_paytype.setOnDismissListener(new DefaultOnDismissListener(OrderDeteminationActivity.this));
        }
    }

    @Override
    public void onSuccess() {

        // The record is written on its own thread before the completion call is posted to the UI
        // thread.
        writeDownPayRecord();

        // runOnUiThread makes the presenter call run on the main thread whatever thread AlipayPay
        // reports on; consumeVC is sent as text and is 0 when the offset is off.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //支付成功后   如果提交的是会员商品类别的
                if(mode.equals("ORDERDETE_MODE_PURCHASEMEMBER")) {
                    mPresenter.purchaseMember(TradeNo, purchaseMemberType,consumeVC + "");
                } else if(mode.equals("ORDERDETE_MODE_BORROWBOOK")) {
                    mPresenter.generateBookOrder(consumeVC + "", addressId, TradeNo);
                }
            }
        });
    }

    @Override
    public void onFail() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showSeriousTip("确定", "支付取消/失败", new TipDialog.onActionClickListener() {
                    @Override
                    public void onDismissAction() {
                    }

                    @Override
                    public void onClickAction(int label) {
                        // Only label 0 closes this screen; dismissing the tip or any other label
                        // keeps the order open.
                        if (label == 0) {
                            finish();
                        }
                    }
                });
            }
        });
    }

    /**
     * 没有收货地址时显示添加地址的按钮
     */
    @Override
    public void showEmptyAddressTip() {
        // The listener is set here because onCreate does not wire this button.
        findViewById(R.id.btn_addAddress).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_addAddress).setOnClickListener(this);
    }

    @Override
    public void hideEmptyAddressTip() {
        findViewById(R.id.btn_addAddress).setVisibility(View.GONE);
    }

    /**
     * 获取到预提交的支付订单号,准备前往购买
     */
    @Override
    public void toPay() {
        // configPOP creates the popup on first use, and the window is dimmed to 0.7 alpha while
        // the popup shows.
        configPOP();
        POP_paytype.showAtLocation(TV_finalprice, Gravity.CENTER,0,0);
        ViewUtil.setWindowAlpha(OrderDeteminationActivity.this, 0.7f);
    }

    /**
     * 用于生成本次凡豆支付的订单号
     * 生成规则:
     *      前缀A(表明是凡豆支付)
     *      中位生成:年末两位 + 月份 + 日期 + 小时
     *      尾位生成:4位纯随机数字
     */
    private String generateOrderNo(){
        // The format is "A" + yyMMddHH + four random digits, 13 characters in all; two orders made
        // in the same hour differ only in the four-digit tail.
        SimpleDateFormat mFormat = new SimpleDateFormat("yyMMddHH");

        StringBuilder temp = new StringBuilder();
        for(int i=0;i<4;i++){
            // A new Random is created for each digit, and each digit is 0 to 9.
            temp.append(new Random().nextInt(10));
        }

        return "A" + mFormat.format(new Date()) + temp.toString();
    }

    /**
     * 购买会员/借阅图书成功
     */
    @Override
    public void showPurOrBorSuccess(){
        showSimpleTip("确定", "购买/借阅成功", new TipDialog.onActionClickListener() {
            @Override
            public void onDismissAction() {
                // Both closing paths end the whole payment flow.
                clearActivityStack();
            }

            @Override
            public void onClickAction(int label) {
                //清空当前所有活动
                clearActivityStack();
            }
        });
    }

    /**
     * 用于消除多层级的支付的后果
     */
    private void clearActivityStack(){
        // Every activity that pushed itself onto the stack in onCreate is finished, this one
        // included.
        List<BaseActivity> stack = QueueManager.getInstance().getStack();
        for(BaseActivity activity : stack){
            activity.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pops itself so that the stack holds only screens that are still alive.
        QueueManager.getInstance().pop(this);
    }

    @Override
    public float getGoodsPrice() {
        // Returns the base price, before any VC offset.
        return this.goodsprice;
    }

    @Override
    public void payFreeBee() {
        // Creates the book order with 0 VC and a new order number without going through Alipay;
        // TradeNo is left unchanged.
        mPresenter.generateBookOrder("0", addressId, generateOrderNo());
    }

    /**
     * Pre-submission is done, so the pay-type choices are shown.
     */
    @Override
    public void onPretreateSuccess() {
        //获取到最新的订单号
        //显示支付窗口
        toPay();
    }

    /**
     * 用于记录用户的支付记录
     */
    private void writeDownPayRecord() {
        new Thread() {
            @Override
            public void run() {
                // Three nested QuasaraRecord directories on external storage, created if missing.
                File file = new File(Environment.getExternalStorageDirectory().toString()
                        + File.separator + "QuasaraRecord"
                        + File.separator + "QuasaraRecord"
                        + File.separator + "QuasaraRecord");
                if(!file.exists()){
                    file.mkdirs();
                }
                FileWriter writer;
                try {
                    // Opened in append mode, so records build up in payrecord.txt; any error is
                    // printed and that record is dropped.
                    writer = new FileWriter(new File(file, "payrecord.txt"),true);
                    // hh is the 12-hour clock, and the pattern has no AM/PM marker.
                    SimpleDateFormat format  = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                    String date = format.format(new Date());
                    // TradeNo, tradeContent and finalprice are read when the thread runs, not when
                    // it was started.
                    writer.write("购买时间:" + date +",订单号:" + TradeNo + ",商品详情:"  + tradeContent +  ",付款价钱:" + finalprice + "\n\n");
                    writer.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
