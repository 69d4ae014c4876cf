/*
 * Prices and submits an order confirmation screen in two modes, borrowing cart books or buying a
 * membership card, and drives the view through IOrderDeteminationView while each server call runs
 * as a SimpleAsyncTask. The borrow path prices the cart, loads an address, then isStockAvaible
 * fills mBookStockModels, pairs each stock row with its cart ID and asks the view to pay.
 * generateBookOrder then submits those rows, deletes the ordered cart entries and passes the
 * payment to consumeVC. The purchase path relies on orderId stored by a successful pretreateOder,
 * because purchaseMember and consumeVC end by updating that order's status. State shared through
 * fields makes this call order matter.
 */
package com.velnoro.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.model.OrderPretreatementModel;
import com.velnoro.adapter.OrderDeteminationInfoAdapter;
import com.velnoro.constant.C;
import com.velnoro.listener.DefaultFinishTipDialogListener;
import com.velnoro.listener.DefaultHttpAckListener;
import com.velnoro.listener.DefaultHttpExceptionListener;
import com.velnoro.listener.TipDialogCallSeverListener;
import com.velnoro.model.AddressModel;
import com.velnoro.model.BaseModel;
import com.velnoro.model.BookCarModel;
import com.velnoro.model.BookStockModel;
import com.velnoro.model.MemberTypeModel;
import com.velnoro.presenterinterface.IOrderDeteminationPresenter;
import com.velnoro.queue.QueueManager;
import com.velnoro.util.SimpleAsyncTask;
import com.velnoro.view.TipDialog;
import com.velnoro.viewinterface.IOrderDeteminationView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Extends AccountTypePresenter for getAccountTypeNoTip, which each successful payment path calls
 * with the current user's ID.
 */
public class OrderDeteminationPresenter extends AccountTypePresenter implements IOrderDeteminationPresenter{
	private Context mContext; 
	private IOrderDeteminationView mView; 
	/**
	 * Items passed in by the screen: BookCarModel entries in borrow mode and MemberTypeModel
	 * entries in purchase mode, as the casts below require.
	 */
	private List<BaseModel> mModels;
	/**
	 * Stock rows from the last isStockAvaible reply. This is null until that call succeeds, and
	 * generateBookOrder iterates it, so generateBookOrder must run only after a successful stock
	 * check.
	 */
	private List<BookStockModel> mBookStockModels;  
	/**
	 * Either "ORDERDETE_MODE_BORROWBOOK" or "ORDERDETE_MODE_PURCHASEMEMBER"; with any other value,
	 * getGoodsCountAndPrice shows nothing.
	 */
	private String mode; 
	private List<AddressModel> myAddressModels;
	/**
	 * Tier name read once in the constructor; later account refreshes do not update it.
	 */
	private String memberType; 
	/**
	 * Index into myAddressModels of the address shown; it is 0 until an address list arrives.
	 */
	private int selectedAddress ; 
	/**
	 * Server order ID saved by pretreateOder. It stays 0 until that call succeeds, and
	 * updateOrderStatus sends whatever value it holds.
	 */
	private int orderId; 
	/**
	 * The activity must implement IOrderDeteminationView, or the casts throw ClassCastException.
	 */
	public OrderDeteminationPresenter(Activity context,List<BaseModel> models,String mode) {
		super((IOrderDeteminationView)context);
		mContext=context; 
		mView=(IOrderDeteminationView)context; 
		this.mModels=models; 
		this.mode=mode; 
		// Requires QuasaraApplication.user and its account type to be loaded before the screen is
		// built.
		memberType=QuasaraApplication.user.getAccountType().getMemberType(); 
	}

	/**
	 * Computes count, price and postage for the current mode and hands them to the view without
	 * calling the server. purchaseMemberType matters only in purchase mode.
	 */
	@Override
	public void getGoodsCountAndPrice(int purchaseMemberType) {
		int goodsCount=0; 
		float goodsPrice=0; 
		float borrowPostCost = 0;
		
		if(mModels==null){
			goodsCount=0; 
		}else{
			goodsCount=mModels.size(); 
		}
		// Integer.valueOf throws NumberFormatException if the integral count string is not a plain
		// integer.
		int myvc= Integer.valueOf(QuasaraApplication.user.getAccountType().getIntegralCount());
		if(mode.equals("ORDERDETE_MODE_BORROWBOOK")){
			
				// The ordinary tier pays its summed item totals plus postage.
				if(memberType.equals("普通会员")){
					if(mModels!=null&&mModels.size()>0){
						for(BaseModel mBaseModel:mModels){
							BookCarModel mBookCarModel=(BookCarModel)mBaseModel; 
							goodsPrice=(float)(goodsPrice+mBookCarModel.getTotalPrice());
						}
					}
					
					// Postage depends on item count: under 20 uses BORROW_POSTCOST_10, 20 to 29
					// uses BORROW_POSTCOST_20, and exactly 30 uses BORROW_POSTCOST_30. Above 30 no
					// branch matches, so postage stays 0. For example, 25 books cost their summed
					// totals plus BORROW_POSTCOST_20.
					if(goodsCount<20){
						borrowPostCost=C.BORROW_POSTCOST_10.intValue();
					}else if(20<=goodsCount&& goodsCount<30){
						borrowPostCost=C.BORROW_POSTCOST_20.intValue();
					}else if(goodsCount==30){
						borrowPostCost=C.BORROW_POSTCOST_30.intValue();
					}
					
					goodsPrice=goodsPrice+borrowPostCost; 
				}else if(memberType.equals("金卡会员")){
					
					// Uses the same postage tiers, but the gold tier's price is postage alone;
					// item totals are not summed.
					if(goodsCount<20){
						borrowPostCost=C.BORROW_POSTCOST_10.intValue();
					}else if(20<=goodsCount&& goodsCount<30){
						borrowPostCost=C.BORROW_POSTCOST_20.intValue();
					}else if(goodsCount==30){
						borrowPostCost=C.BORROW_POSTCOST_30.intValue();
					}
					//会员只需支付运费
					goodsPrice=borrowPostCost;
				}else if(memberType.equals("白金会员")){
					// The platinum tier pays only postage, and only below 15 items. From 15 items
					// up the price is 0, which isStockAvaible later treats as free.
					if(goodsCount<15){
						borrowPostCost=C.BORROW_POSTCOST_10.intValue();
					}
					goodsPrice=borrowPostCost;
				}
				
			
			// Passes true here and false in purchase mode, where postage is always 0.
			mView.showOrderDeteminationInfo(goodsCount, myvc, goodsPrice, borrowPostCost,true);
		}else if(mode.equals("ORDERDETE_MODE_PURCHASEMEMBER")){
			// Sums every MemberTypeModel total cost as the starting price.
			if(mModels!=null&&mModels.size()>0){
				for(BaseModel mMemberTypeModel:mModels){
					MemberTypeModel mMemberTypeModels=(MemberTypeModel)mMemberTypeModel; 
					goodsPrice=goodsPrice+(float)mMemberTypeModels.getTotalCost(); 
				}
			}
			
			String purchasememberType_=null; 
			// Maps the requested card constant to a tier name; any other value leaves
			// purchasememberType_ null.
			if(purchaseMemberType==C.MEMTYPE_TYPE_GOLDCARD.intValue()){ 
				//黄金会员卡
				purchasememberType_="金卡会员";
			}else if(purchaseMemberType==C.MEMTYPE_TYPE_DIAMONDCARD.intValue()){
				//购买白金会员卡
				purchasememberType_="白金会员";
			}
			
			
			// A gold-tier account buying platinum replaces the summed price with (DIAMONDCARD −
			// GOALCARD) + DIAMONDCARD, that is, twice the platinum price minus the gold price.
			if(memberType.equals("金卡会员")&&purchasememberType_.equals("白金会员")){
				//当前账户是 黄金会员卡 并且要购买的是 白金会员卡 
				goodsPrice=(C.MEMTYPE_MEMBER_DIAMONDCARD_PRICE.intValue()-C.MEMTYPE_MEMBER_GOALCARD_PRICE.intValue())+C.MEMTYPE_MEMBER_DIAMONDCARD_PRICE.intValue(); 
			}
			
			
			// goodsCount here counts card items, not books.
			mView.showOrderDeteminationInfo(goodsCount, myvc, goodsPrice, 0, false);
		}
		
	}

	@Override
	public void getGoodsInfo() {
		// The adapter takes the same list and mode, so the rows shown match the priced items.
		OrderDeteminationInfoAdapter mOrderDeteminationInfoAdapter=new OrderDeteminationInfoAdapter(mContext, mModels, mode);
		mView.showGoodsInfo(mOrderDeteminationInfoAdapter);
	}

	/**
	 * Fetches the user's addresses, shows the one marked default or else the first, and records
	 * its index for getSelectedAddressPosition. Network errors go to DefaultHttpExceptionListener,
	 * whose click action reruns this method.
	 */
	@Override
	public void getDefaultAddress(){
		List<NameValuePair> params=new ArrayList<NameValuePair>();  
		params.add(new BasicNameValuePair("memberId",""+QuasaraApplication.user.getId()));
        QueueManager mQueueManager=QueueManager.getInstance();       
        SimpleAsyncTask mSimpleAsyncTask=new SimpleAsyncTask(C.HTTP_ADDRESS_GET, params,new DefaultHttpExceptionListener(mView,new DefaultHttpExceptionListener.onHttpExceptionTypeOccurListener() {
			
			@Override
			public void onDismiss(String num) {	
			}
			
			@Override
			public void onClick(String num) {
				getDefaultAddress();
			}
		}));
        mSimpleAsyncTask.setonHttpAckListener(new DefaultHttpAckListener(mView){

			@Override
			public void onSuccess(SimpleAsyncTask task, String data) {
				super.onSuccess(task, data);
				
				Type listType = new TypeToken<List<AddressModel>>() {}.getType();
				Gson gson = new Gson();
				// Replaces the stored list with the latest reply.
				myAddressModels = gson.fromJson(data, listType);
			       AddressModel myAddress=null; 
                   if(myAddressModels!=null&&myAddressModels.size()>0){
                	   mView.hideEmptyAddressTip(); 
               		   // The first address whose status equals C.ADDRESS_DEFAULT wins; any later
               		   // default is ignored.
               		   for(int i=0;i<myAddressModels.size();i++){
               			   AddressModel myAddressModel=myAddressModels.get(i); 
               			   int status=myAddressModel.getStatus(); 
               			   if(status==C.ADDRESS_DEFAULT){
               				   myAddress=myAddressModel;
               				   selectedAddress=i; 
               				   break; 
               			   }
               		   }
               		   // If no address is marked default, fall back to index 0.
               		   if(null==myAddress){
               			 myAddress=myAddressModels.get(0); 
               			 selectedAddress=0; 
               		   }
               		   // Area and street are joined with no separator.
               		   mView.showDefaultAddress(""+myAddress.getId(),myAddress.getUserName(),myAddress.getMobile(),myAddress.getArea()+myAddress.getAddress());
               	  }else{
               		 // An empty or null list leaves selectedAddress at its previous value.
               		 mView.showEmptyAddressTip();
               	  }
                
			}
        });
		
		mQueueManager.push(mSimpleAsyncTask.execute()); 
	}

	/**
	 * Meaningful only after getDefaultAddress has shown an address.
	 */
	@Override
	public int getSelectedAddressPosition() {
		return selectedAddress;
	}

	/**
	 * Posts the payment with productId 0 for the current user. On "ok" it refreshes the account
	 * and reports success, and in purchase mode also sets orderId's status to 1. On "error" or
	 * failure it shows a tip with a support-call button; any other reply only ends loading.
	 */
	private void consumeVC(String payment){
		List<NameValuePair> params=new ArrayList<NameValuePair>();  
		params.add(new BasicNameValuePair("memberId",""+QuasaraApplication.user.getId()));
		params.add(new BasicNameValuePair("payment",payment));
		params.add(new BasicNameValuePair("productId", "0"));
		// No exception listener is passed; onFail below handles failure instead.
		SimpleAsyncTask mySimpleAsyncTask=new SimpleAsyncTask(C. HTTP_CONSUME_VC, params, null);
		mySimpleAsyncTask.setonHttpAckListener(new DefaultHttpAckListener(null){

			@Override
			public void onSending(SimpleAsyncTask task) {		
				mView.loadingNoCancel();
			}

			@Override
			public void onSuccess(SimpleAsyncTask task, String data) {
				mView.endLoading();
				if(data.equals("ok")){
					getAccountTypeNoTip(""+QuasaraApplication.user.getId());
					mView.showPurOrBorSuccess();
                                        if(mode.equals("ORDERDETE_MODE_PURCHASEMEMBER")){
					        updateOrderStatus(orderId,1);
                                        }
				}else if(data.equals("error")){
					mView.showSeriousTip(
							"拨打", 
							"当前操作失败,请联系客服", 
							new TipDialogCallSeverListener()
							);
				}
			}
			@Override
			public void onFail(SimpleAsyncTask task, String failreason) {
				mView.endLoading();
				mView.showSeriousTip(
						"拨打", 
						"当前操作失败,请联系客服", 
						new TipDialogCallSeverListener()
						);
			}
			
		});
		mySimpleAsyncTask.execute(); 
	}
	/**
	 * Buys card type fileType for the current user. On "ok" it refreshes the account. If vc is
	 * nonzero it then calls consumeVC, which updates the order status on success; otherwise it
	 * sets orderId's status to 1 directly. vc must parse as an integer, or Integer.valueOf throws
	 * inside the callback.
	 */
	@Override
	public void purchaseMember(String tradeNo,int fileType,String vc) {
		List<NameValuePair> params=new ArrayList<NameValuePair>();  
		params.add(new BasicNameValuePair("memberId",""+QuasaraApplication.user.getId()));
		params.add(new BasicNameValuePair("fileType",""+fileType));
		SimpleAsyncTask mySimpleAsyncTask=new SimpleAsyncTask(C.HTTP_PURCHASEMEMBER, params, null);
		mySimpleAsyncTask.setonHttpAckListener(new DefaultHttpAckListener(null){

			@Override
			public void onSending(SimpleAsyncTask task) {		
				mView.loadingNoCancel();
			}

			@Override
			public void onSuccess(SimpleAsyncTask task, String data) {
				super.onSuccess(task, data);
				mView.endLoading();
				if(data.equals("ok")){
					getAccountTypeNoTip(""+QuasaraApplication.user.getId());
					int vcValue=Integer.valueOf(vc); 
					if(vcValue!=0){
						consumeVC(vc);
					}else{
						updateOrderStatus(orderId,1);
					}
				}else if(data.equals("error")){
					mView.showSeriousTip(
							"拨打", 
							"出现异常,当前购买会员卡失效,请联系客服", 
							new TipDialogCallSeverListener()
							);
				}
			}
			
			@Override
			public void onFail(SimpleAsyncTask task, String failreason) {
				super.onFail(task, failreason);
				mView.endLoading();
				mView.showSeriousTip(
						"拨打", 
						"网络出现异常,当前购买会员卡失效,请联系客服", 
						new TipDialogCallSeverListener()
						);
			}
		});
		mySimpleAsyncTask.execute(); 		
	}

	/**
	 * Checks stock for every cart item before payment. mModels must hold at least one
	 * BookCarModel, because the trailing comma is cut with substring.
	 */
	@Override
	public void isStockAvaible() {
		StringBuilder temp=new StringBuilder(); 
		
		for(BaseModel mBaseModel:mModels){
			 
			BookCarModel mBookCarModel=(BookCarModel)mBaseModel;
			// Builds quoted, comma-separated cate IDs; for example, IDs 7 and 9 give "'7','9'"
			// after the trim.
			temp.append("'"+mBookCarModel.getCateID()+"',");
		}

		String ids=temp.toString().substring(0,temp.length()-1);
		
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("ids", ids));
		QueueManager mQueueManager=QueueManager.getInstance(); 
		SimpleAsyncTask mSimpleAsyncTask=new SimpleAsyncTask(C.HTTP_BOOKSTOCK, 
				params, 
				new DefaultHttpExceptionListener(mView, new DefaultHttpExceptionListener.onHttpExceptionTypeOccurListener() {
			
			@Override
			public void onDismiss(String reason) {
			}
			@Override
			public void onClick(String reason) {
				// Retrying from the error dialog repeats the whole request.
				isStockAvaible();
			}
		}));
		mSimpleAsyncTask.setonHttpAckListener(new DefaultHttpAckListener(null){
			@Override
			public void onSuccess(SimpleAsyncTask task, String data) {
				Type listType = new TypeToken<List<BookStockModel>>() {}.getType();
				Gson gson = new Gson();
				mBookStockModels = gson.fromJson(data, listType);
				// A null or empty reply does nothing, so the screen simply waits.
				if(mBookStockModels!=null&&mBookStockModels.size()>0){
					StringBuilder temp=new StringBuilder();
					for(BookStockModel bookStockModel:mBookStockModels){
						String bookCode=bookStockModel.getBookCode(); 
						// A row with no book code counts as out of stock. All such names are
						// joined one per line and shown in a tip using
						// DefaultFinishTipDialogListener.
						if(bookCode==null||TextUtils.isEmpty(bookCode)){
							temp.append(bookStockModel.getBookName()+"库存不足"+"\n");
                           }
					}
					if(temp.length()>0){
						mView.showSimpleTip("确定", temp.toString(), 
								new DefaultFinishTipDialogListener(mView));
					}else{
						//将购物车条目ID关联到对应的库存数据
						  for(int i=0;i<mModels.size();i++){
							  // Rows are paired by index, so the reply must list at least as many
							  // rows as mModels, in cart order. The stored bookcarId later tells
							  // generateBookOrder which cart entries to delete.
							  BookCarModel bookcarModel=(BookCarModel)mModels.get(i); 
							  BookStockModel bookStockModel=mBookStockModels.get(i); 
							  bookStockModel.setBookcarId(bookcarModel.getId());
						  }
						  // A zero price, which getGoodsCountAndPrice yields for platinum members
						  // with 15 or more books, skips payment through payFreeBee.
						  if(mView.getGoodsPrice()==0){ //免邮
							 mView.payFreeBee();
						  }else{//收费 
							  mView.toPay(); 
						  }
					}
				}
			}
		});
		mQueueManager.push(mSimpleAsyncTask.execute());
	}
	
	/**
	 * Submits the stock-checked rows as a borrow order. payment is sent as integral and must be an
	 * integer string.
	 */
	@Override
	public void generateBookOrder( String payment ,String addressId,String orderNumber) {
		StringBuilder temp_ids=new StringBuilder(); 
		StringBuilder temp_bookCodes=new StringBuilder(); 
		StringBuilder temp_cateIds=new StringBuilder(); 
		
		for(BookStockModel mModel:mBookStockModels){
			String cateId=mModel.getCateId(); 
			String bookCode=mModel.getBookCode(); 
			
			// Rows (7, B1) and (9, B2) yield ids "7,9", bookCodes "B1,B2" and cateIds "'7','9'".
			// An empty mBookStockModels would make substring throw.
			temp_ids.append(cateId+",");
			temp_bookCodes.append(bookCode+",");
			temp_cateIds.append("'"+cateId+"',");
		}
		
		String ids=temp_ids.substring(0,temp_ids.length()-1); 
		String bookCodes=temp_bookCodes.substring(0,temp_bookCodes.length()-1); 
		String cateIds=temp_cateIds.substring(0,temp_cateIds.length()-1);
		
		List<NameValuePair> params=new ArrayList<NameValuePair>();  
		params.add(new BasicNameValuePair("memberId",""+QuasaraApplication.user.getId()));
		params.add(new BasicNameValuePair("ids",ids));
		params.add(new BasicNameValuePair("bookCodes",bookCodes));
		params.add(new BasicNameValuePair("cateIds",cateIds));
		params.add(new BasicNameValuePair("integral",payment));
		params.add(new BasicNameValuePair("addressId",addressId));
		params.add(new BasicNameValuePair("orderNumber",orderNumber));
		SimpleAsyncTask mySimpleAsyncTask=new SimpleAsyncTask(C.HTTP_BOOKORDER, params,null);
		
		mySimpleAsyncTask.setonHttpAckListener(new DefaultHttpAckListener(null){
			@Override
			public void onSending(SimpleAsyncTask task) {
				
				mView.loadingNoCancel();
			}
			
			@Override
			public void onSuccess(SimpleAsyncTask task, String data) {
				mView.endLoading(); 
				// Only "ok" and "error" are handled; any other reply just ends loading.
				if(data.equals("ok")){
					StringBuilder mBuilder=new StringBuilder();
					for(BookStockModel bookModel:mBookStockModels){
						mBuilder.append(bookModel.getBookcarId()+","); 
					}
					// Uses the bookcarId values set in isStockAvaible, for example "12,13".
					String ids=mBuilder.substring(0, mBuilder.length()-1).toString(); 
					// Cart deletion is queued before consumeVC runs, so the ordered items leave
					// the cart whatever that charge returns.
					deleteBookCarInfo(ids);//优先删除购物车中已经成功的数据
					//消耗贝比果
					int payvalue=Integer.valueOf(payment);
					// A zero payment skips consumeVC and reports success at once; for a nonzero
					// payment, consumeVC reports success.
					if(payvalue!=0){
						consumeVC(payment);
					}else{
						mView.showPurOrBorSuccess();
					}
				}else if(data.equals("error")){
					mView.showSeriousTip(
							"拨打",
                                                        //联系客服处理
							"当前操作失败,请联系客服", 
							new TipDialogCallSeverListener());  
				}
			}
			
			// Failure only ends loading and shows no tip.
			@Override
			public void onFail(SimpleAsyncTask task, String failreason) {
				
				mView.endLoading();
			}
		});
		mySimpleAsyncTask.execute(); 
		
		
	}
	//删除购物车数据
	public void deleteBookCarInfo(String ids){
		// Deletes cart entries by comma-separated IDs. The reply goes to DefaultHttpAckListener,
		// and the "ok" branch adds nothing.
		List<NameValuePair> params=new ArrayList<NameValuePair>();  
	    params.add(new BasicNameValuePair("ids",ids));
	    QueueManager mQueueManager=QueueManager.getInstance(); 
	    SimpleAsyncTask mSimpleAsyncTask=new SimpleAsyncTask(C.HTTP_BOOKCAR_DELETE, params,null);
	    mSimpleAsyncTask.setonHttpAckListener(new DefaultHttpAckListener(mView){
	    	 @Override
	    	public void onSuccess(SimpleAsyncTask task, String data) {
	    		super.onSuccess(task, data);
	    		if(data.equals("ok")){
	    			//删除成功
	    		}
	    	}    
	    });
	    mQueueManager.push(mSimpleAsyncTask.execute()); 
	}
	/**
	 * Posts orderPretreatementModel as JSON under "data". When the reply contains "outTradeNo",
	 * orderId is parsed and stored before listener.onPretreateSuccess is called. memberId and
	 * orderNo are only passed on to the retry call.
	 */
	@Override
	public void pretreateOder(final OnOrderPretreatementStautsListener listener,final int memberId,final String orderNo,final OrderPretreatementModel orderPretreatementModel) {

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("data", new Gson().toJson(orderPretreatementModel)));

		final SimpleAsyncTask commitOrderTask = new SimpleAsyncTask("https://mall.example/wechat/api/saveOrderByAndroid", params, null);
		commitOrderTask.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {

			@Override
			public void onSuccess(SimpleAsyncTask task, String data) {
				mView.endLoading();
				try {
					// Substring tests, not JSON parsing, choose the branch; a reply with neither
					// key only ends loading.
					if (data.contains("outTradeNo")) {
						// 记录订单ID
						JSONObject orderJson = new JSONObject(data);
						orderId = orderJson.getInt("orderId");
						//执行下一步
						listener.onPretreateSuccess();
					} else if (data.contains("code")) {
						// Dialog button 0 closes the screen, and button 1 resends the same task
						// with the same parameters.
						mView.showExtraTip("取消", "重试", "订单提交失败", new TipDialog.onActionClickListener() {

							@Override
							public void onDismissAction() {
							}

							@Override
							public void onClickAction(int num) {
								if (num == 0) {
									//取消选择订单确定页面  退出该页面
									mView.finishSelf();
								} else if (num == 1) {
									commitOrderTask.execute();
								}
							}
						});
					}
				} catch (Exception e) {
					// Parse errors such as a missing orderId land here. Retry rebuilds the request
					// by calling pretreateOder again rather than reusing commitOrderTask.
					e.printStackTrace();
					mView.showExtraTip("取消", "重试", "订单提交失败", new TipDialog.onActionClickListener() {

						@Override
						public void onDismissAction() {
						}

						@Override
						public void onClickAction(int num) {
							if (num == 0) {
								//取消选择订单确定页面  退出该页面
								mView.finishSelf();
							} else if (num == 1) {
								pretreateOder( listener,memberId, orderNo,orderPretreatementModel);
							}
						}
					});
				}
			}

			@Override
			public void onSending(SimpleAsyncTask task) {
				// Unlike the other calls, this one uses the cancelable loading, and onCancel ends
				// it.
				mView.loading();
			}

			@Override
			public void onFail(SimpleAsyncTask task, String failreason) {
				mView.endLoading();
				mView.showExtraTip("取消", "重试", "订单提交失败", new TipDialog.onActionClickListener() {

					@Override
					public void onDismissAction() {
					}

					@Override
					public void onClickAction(int num) {
						if (num == 0) {
							//取消选择订单确定页面  退出该页面
							mView.finishSelf();
						} else if (num == 1) {
							commitOrderTask.execute();
						}
					}
				});
			}

			@Override
			public void onCancel(SimpleAsyncTask task) {
				mView.endLoading();
			}
		});
		commitOrderTask.execute();
	}

	/**
	 * Callback the caller implements to run its next step once orderId is stored.
	 */
	public interface OnOrderPretreatementStautsListener{
		void onPretreateSuccess();
	}
	
	/**
	 * Sends orderId with auditingStatus i; both callers here pass 1. A reply containing
	 * "mallOrder" refreshes the account and reports success, one containing "code" shows the
	 * support tip, and failure or cancel only ends loading.
	 */
	private void updateOrderStatus(int orderId, int i) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("orderId", String.valueOf(orderId)));
		params.add(new BasicNameValuePair("auditingStatus", String.valueOf(i)));
		SimpleAsyncTask mySimpleAsyncTask = new SimpleAsyncTask("https://mall.example/wechat/api/changeMallOrderStatus", params, null);
		mySimpleAsyncTask.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
			@Override
			public void onSending(SimpleAsyncTask task) {
				mView.loadingNoCancel();
			}

			@Override
			public void onSuccess(SimpleAsyncTask task, String data) {
				mView.endLoading();
				if (data.contains("mallOrder")) {
					getAccountTypeNoTip(""+QuasaraApplication.user.getId());
					mView.showPurOrBorSuccess();
				} else if (data.contains("code")) {
					mView.showSeriousTip(
							"拨打", 
							"当前操作失败,请联系客服", 
							new TipDialogCallSeverListener()
							);
				}
			}

			@Override
			public void onCancel(SimpleAsyncTask task) {
				mView.endLoading();
			}

			@Override
			public void onFail(SimpleAsyncTask task, String failreason) {
				mView.endLoading();
			}
		});
		mySimpleAsyncTask.execute();
	}
	
}
