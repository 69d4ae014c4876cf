/*
 * Builds an order-confirmation screen from the cart list passed in the launching Intent. onCreate
 * sums price × count into the goods total, copies each item into a FormModel, and caps the points
 * deduction at that total. The click handler and onActivityResult share finalPrice, payPrice,
 * shopPrice and the deduction fields, recomputing the shown total (goods plus freight) as points
 * are toggled and a coupon is picked. An address must come back from the address picker with
 * result code 3 before submit forwards everything to ChoicePayActivity. A coupon comes back with
 * result code 5.
 */
package com.zenritec.chatui.mall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.pay.ChoicePayActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommitFormActivity  extends BaseActivity implements View.OnClickListener{

    private Button choice_address;
    private TextView consignee;
    private TextView phone;
    private TextView address;
    private ListView listView;
    private ImageView right;
    private List<ShopCar> list;
    private List<FormModel> lists;
    private FormAdapter adapter;
    private ImageView turn;
    private EditText et;
    private int screenHeight = 0;//屏幕高度
    private int keyHeight = 0; //软件盘弹起后所占高度阀值
    private RelativeLayout rela2;
    private boolean isShowET = false;
    private ImageView ima;
    private boolean isUse = false;
    /**
     * Running goods total after points and coupon; unlike payPrice it may go negative.
     */
    private double finalPrice = 0;
    private RelativeLayout relativeLayout;
    private TextView deduction;
    private TextView all_price;
    private TextView freight;
    private TextView integration_d;
    private TextView coupon_deduction;
    private TextView allprice;
    private Button commit;
    /**
     * Product names, each followed by one space, e.g. items A and B give "A B "; sent to the
     * payment screen as the order detail.
     */
    private String detail = "";
    /**
     * 0 means no address has been chosen, and submit refuses to proceed while it stays 0.
     */
    private int userAddressId = 0;
    private int couponsId = 0;
    /**
     * Fixed freight added to every shown and submitted total; nothing in this class changes it.
     */
    private double freights = 10;
    /**
     * Points value usable as a discount, capped at the goods total in onCreate; it only affects
     * totals while isUse is true.
     */
    private double integrationDeduction = 0;
    private String remarks = "";
    /**
     * finalPrice clamped at 0; freight is added to it for display and submission.
     */
    private double payPrice = 0;
    private int deductions;
    /**
     * Undiscounted goods total set once in onCreate; the coupon click rebuilds the total from it.
     */
    private double shopPrice;
    private String shoppingCartId = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.commit_form);
        AutoLayoutConifg.getInstance().init(this);
        configSideBar("返回", "提交订单");
        QuasaraApplication.addShopActivities(this);
        list = new ArrayList<>();
        lists = new ArrayList<>();
        // Replaces the empty list created above; if the extra is missing this is null and the loop
        // below throws on list.size().
        list = (List<ShopCar>) this.getIntent().getSerializableExtra("list");
        shoppingCartId = this.getIntent().getStringExtra("shoppingCartId");
        // Each cart item adds price × count to finalPrice, e.g. count 2 at 12.5 adds 25.
        for (int i = 0; i < list.size(); ++i){
            detail += list.get(i).getProductName() + " ";
            finalPrice += list.get(i).getPrice() * list.get(i).getCount();

            // Strips either of two fixed URL prefixes from the image path in place, so both the
            // adapter and the FormModel copies see the shortened path.
            list.get(i).setProductImg(list.get(i).getProductImg()
                                       .replace("https://wechat.mall.example//wechat/wechatImages/mall/","")
                                       .replace("https://source.mall.example//wechat/wechatImages/mall/",""));
            // These copies are what the payment screen receives as the "list" extra, separate from
            // the ShopCar items the list view shows.
            lists.add(
                    new FormModel(list.get(i).getCount(),list.get(i).getPrice(),
                            list.get(i).getProductId(),
                            list.get(i).getProductImg(),list.get(i).getProductName(),
                            list.get(i).getSpecifications()));
        }
        // All three totals start equal; shopPrice then stays fixed while finalPrice and payPrice
        // follow points and coupons.
        shopPrice = payPrice = finalPrice;
        listView = (ListView) findViewById(R.id.order_list);
        adapter = new FormAdapter(this, list);
        listView.setAdapter(adapter);
        //获取屏幕高度
        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
        // 弹起高度为屏幕高度的1/3
        keyHeight = screenHeight / 3;
        rela2 = (RelativeLayout) findViewById(R.id.rela2);

        choice_address = (Button) findViewById(R.id.choice_address);
        consignee = (TextView) findViewById(R.id.consignee);
        phone = (TextView) findViewById(R.id.phone);
        address = (TextView) findViewById(R.id.address);
        right = (ImageView) findViewById(R.id.right);
        deduction = (TextView) findViewById(R.id.deduction);
        ima = (ImageView) findViewById(R.id.ima);
        turn = (ImageView) findViewById(R.id.turn);
        all_price = (TextView) findViewById(R.id.all_price);
        freight = (TextView) findViewById(R.id.freight);
        integration_d = (TextView) findViewById(R.id.integration_d);
        coupon_deduction = (TextView) findViewById(R.id.coupon_deduction);
        allprice = (TextView) findViewById(R.id.allprice);
        commit = (Button) findViewById(R.id.commit);
        et = (EditText) findViewById(R.id.et);

        turn.setOnClickListener(this);
        ima.setOnClickListener(this);
        choice_address.setOnClickListener(this);
        commit.setOnClickListener(this);
        right.setOnClickListener(this);
        all_price.setText("¥"+shopPrice);
        // Starts with no points or coupon applied, e.g. goods 50 plus freight 10 shows ¥60.0.
        allprice.setText("¥"+(finalPrice + freights));
        freight.setText("¥"+freights);
        // Points convert at 100 per unit of price, and the usable amount is the smaller of that
        // and the goods total, e.g. 3000 points give 30, cut to 25 when the goods cost 25.
        if (QuasaraApplication.user.getIntegralCount() / 100 >= finalPrice){
            deduction.setText(""+finalPrice);
            integrationDeduction = finalPrice;
        } else {
            deduction.setText(""+QuasaraApplication.user.getIntegralCount() / 100);
            integrationDeduction = QuasaraApplication.user.getIntegralCount() / 100;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        relativeLayout = (RelativeLayout) findViewById(R.id.reltive);
        // The root's bottom dropping by more than keyHeight is taken as the soft keyboard opening
        // and hides rela2; rising by the same margin shows it again. Zero coordinates, as on a
        // first layout pass, never toggle it.
        relativeLayout
                .addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

                    @Override
                    public void onLayoutChange(View v, int left, int top,
                                               int right, int bottom, int oldLeft, int oldTop,
                                               int oldRight, int oldBottom) {
                        // oldBottom是上次软件盘关闭后的底部位置坐标，bottom是软件盘刚弹起后的底部位置坐标
                        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
                            // E.g. on a 1920-pixel screen keyHeight is 640, so bottom moving from
                            // 1800 to 1000, a drop of 800, hides rela2.
                            rela2.setVisibility(View.GONE);
                        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)) {
                            rela2.setVisibility(View.VISIBLE);

                        }
                    }
                });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.choice_address:
                Intent intent = new Intent(this, ManageAddressActivity.class);
                intent.putExtra("flag", 0);
                // onActivityResult checks only the result code, so the address is applied whenever
                // a result of 3 arrives, not by request code 2.
                startActivityForResult(intent, 2);
                break;
            //确定提交
            case R.id.commit:
                // Submit is blocked until an address result has set a nonzero userAddressId.
                if (userAddressId == 0){
                    Toast.makeText(this,"请选择收货地址！",Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent1 = new Intent(this, ChoicePayActivity.class);
                intent1.putExtra("detail", detail);
                intent1.putExtra("addressId", userAddressId);
                intent1.putExtra("couponsId", couponsId);
                intent1.putExtra("freight", freights);
                // Points are sent only while the toggle is on; otherwise 0 is sent.
                if (isUse) {
                    intent1.putExtra("integral",integrationDeduction);
                } else {
                    intent1.putExtra("integral", 0);
                }
                remarks = et.getText().toString().trim();
                intent1.putExtra("remarks", remarks);
                // The submitted total is the clamped goods total plus freight, e.g. payPrice 35
                // sends 45.
                intent1.putExtra("totalPrice",payPrice + freights);
                intent1.putExtra("list", (Serializable) lists);
                intent1.putExtra("shoppingCartId",shoppingCartId);
                startActivity(intent1);
                break;
            //选择优惠券
            case R.id.right:
                // Opening the coupon picker clears the previous coupon and rebuilds the total from
                // shopPrice before any result comes back. E.g. 50 − 5 points = 45 (shown with the
                // freight, 55), then result 5 subtracts the new coupon.
                couponsId = 0;
                Intent intent2 = new Intent(this, MyCouponActivity.class);
                // The coupon list gets the goods total as an int, so any fraction is truncated,
                // e.g. 49.9 passes 49.
                intent2.putExtra("all",(int) shopPrice);
                intent2.putExtra("flag", 0);
                // Request code 4; the chosen coupon arrives through the result-code-5 branch of
                // onActivityResult.
                startActivityForResult(intent2, 4);
                deductions = 0;
                if (isUse) {
                    finalPrice = (shopPrice - integrationDeduction) - deductions;
                } else {
                    finalPrice = shopPrice - deductions;
                }
                payPrice = finalPrice;
                allprice.setText("¥"+(payPrice + freights));
                coupon_deduction.setText("¥ -"+deductions);
                //选择积分抵扣
                break;
            // Toggling adds or removes integrationDeduction from finalPrice. Only payPrice is
            // clamped at 0, and finalPrice keeps a negative value so toggling back restores the
            // exact amount.
            case R.id.ima:
                if (isUse) {
                    ima.setImageResource(R.drawable.schedule_off);
                    isUse = false;
                    finalPrice = finalPrice + integrationDeduction;
                    payPrice = finalPrice;
                    if (finalPrice < 0){
                        payPrice = 0;
                    }
                    allprice.setText("¥"+(payPrice + freights));

                    integration_d.setText("¥ -0");
                } else {
                    ima.setImageResource(R.drawable.schedule_on);
                    isUse = true;
                    finalPrice = finalPrice - integrationDeduction;
                    payPrice = finalPrice;
                    // E.g. goods 30 with a 15 coupon leaves 15; turning on 30 in points gives −15,
                    // so payPrice becomes 0 and only the freight, ¥10.0, is shown.
                    if (finalPrice < 0){
                        payPrice = 0;
                    }
                    allprice.setText("¥"+(payPrice + freights));
                    integration_d.setText("¥ -" + integrationDeduction);
                }
                //给留言按钮设置监听
                break;
            // Opening the remark box falls through to read its text, while closing returns before
            // that; submit reads the text again itself.
            case R.id.turn:
                if (isShowET) {
                    et.setVisibility(View.GONE);
                    turn.setImageResource(R.drawable.turn_right);
                    isShowET = false;
                    return;
                } else {
                    et.setVisibility(View.VISIBLE);
                    turn.setImageResource(R.drawable.pull_down);
                    isShowET = true;
                }
                remarks = et.getText().toString().trim();
                break;
            default:
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches are chosen by result code alone: 3 carries the chosen address fields, 5 the
        // coupon id and its integer deduction.
        if (resultCode == 3) {
            userAddressId = data.getIntExtra("userAddressId",0);
            consignee.setText(data.getStringExtra("name"));
            phone.setText(data.getStringExtra("phone"));
            address.setText(data.getStringExtra("address"));
        }
        if (resultCode == 5) {
            couponsId = data.getIntExtra("couponsId",0);
            deductions = data.getIntExtra("deduction",0);
            coupon_deduction.setText("¥ -"+deductions);
            // Subtracts from the total the coupon click just reset, e.g. 45 − 10 = 35, shown with
            // the freight as 45. The goods total is clamped at 0 before the freight.
            finalPrice -= deductions;
            payPrice = finalPrice;
            if (finalPrice < 0){
                payPrice = 0;
            }
            allprice.setText("¥"+(payPrice + freights));
        }
    }
}
