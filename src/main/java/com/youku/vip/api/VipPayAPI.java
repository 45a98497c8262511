/*
 * Opens VIP screens by class name through explicit intents, and talks to a VIP bound service
 * through a binding held in two static fields. isVip with a listener and clickVipTab bind on first
 * use and make their call from onServiceConnected; while a bind is still pending they report false
 * or drop the click. isReserve and reserve use only a live binding; otherwise they start one
 * through initVipAidl and answer not reserved or failed at once. Binder death, disconnect, a
 * failed bind, or a RemoteException from any service call except isReserve clears the binding, so
 * the next call binds again. isVip without arguments reads a stored flag and never touches the
 * service.
 */
package com.youku.vip.api;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.taobao.atlas.runtime.RuntimeVariables;
import android.text.TextUtils;

import com.draralor.utils.AppContextHolder;
import com.youku.service.ServiceLocator;
import com.youku.service.data.IYoukuDataSource;
import com.youku.vip.aidl.IVipAidlInterface;
import com.youku.vip.aidl.listener.IIsVipListener;
import com.youku.vip.aidl.listener.IReserveListener;
import com.youku.vip.entity.external.VipMovieInfo;

/**
 * 开通VIP/VIP频道API
 *
 */
public class VipPayAPI {

    /**
     * Extra key under which both select-pay-channel launchers put their movie bundle.
     */
    public static final String KEY_BUNDLE = "bundle";
    public static final String KEY_PAY_CHANNEL = "pay_channel";
    public static final String KEY_PARCELABLE_DATA = "data";
    /**
     *  充值卡支付
     */
    public static final String PAY_CHANNEL_VIP_CARD = "104";


    /**
     * Binding state shared by every service method. mConnection set means a bind is pending or
     * live, and mVipAidl set means the service has connected. Both fields are volatile so that
     * updates made in binder and connection callbacks are seen by callers on other threads.
     */
    private volatile static ServiceConnection mConnection;
    private volatile static IVipAidlInterface mVipAidl;


    /**
     * 选择会员支付通道界面，用Activity启动
     */
    public static void goSelectPayChannelFromActivity(Activity activity, VipMovieInfo movieInfo, int requestCode){
        Intent firstIntent = new Intent();
        firstIntent.setClassName(activity, "com.youku.vip.ui.activity.SelectPayChannelActivity");
        Bundle bundle=new Bundle();

        // A null movieInfo still opens the screen, with an empty bundle.
        if(movieInfo != null){
        	bundle.putString("showname", movieInfo.getShowname());
        	bundle.putString("show_vthumburl", movieInfo.getShow_vthumburl());
        	bundle.putInt("permit_duration", movieInfo.getPermit_duration());
        	bundle.putString("discount_vod_price", movieInfo.getVod_price());
        }
        firstIntent.putExtra(KEY_BUNDLE, bundle);
        activity.startActivityForResult(firstIntent, requestCode);
    }

    /**
     * 选择会员支付通道界面，用Fragment启动
     */
    public static void goSelectPayChannelFromFragment(Fragment fragment, VipMovieInfo movieInfo, int requestCode){
    	// Puts the same extras as the Activity variant, but the result returns to the fragment's
    	// onActivityResult.
    	Intent firstIntent = new Intent();
        firstIntent.setClassName(fragment.getActivity(), "com.youku.vip.ui.activity.SelectPayChannelActivity");
        Bundle bundle=new Bundle();

        if(movieInfo != null){
        	bundle.putString("showname", movieInfo.getShowname());
        	bundle.putString("show_vthumburl", movieInfo.getShow_vthumburl());
        	bundle.putInt("permit_duration", movieInfo.getPermit_duration());
        	bundle.putString("discount_vod_price", movieInfo.getVod_price());
        }
        firstIntent.putExtra(KEY_BUNDLE, bundle);
        fragment.startActivityForResult(firstIntent, requestCode);
    }

    public static void goVipProductPayActivty(Activity activity){
        Intent intent = new Intent();
        intent.setClassName(activity, "com.youku.vip.ui.activity.VipProductPayActivity");
        activity.startActivity(intent);
    }

    public static void goVipPayResultActivity(Activity activity, String vippayresult){ 
    	Intent intent = new Intent();
    	intent.setClassName(activity, "com.youku.vip.ui.activity.VipPayResultActivity");
    	intent.putExtra("vip_pay_result", vippayresult);
    	activity.startActivity(intent);
    }
    
    public static void goVipCardActivatedActivity(Activity activity, String mobile){
    	Intent intent = new Intent();
    	intent.setClassName(activity, "com.youku.vip.ui.activity.VipCardActivatedActivity");
    	// A null or empty mobile is left out rather than put as an empty extra.
    	if(!TextUtils.isEmpty(mobile)){
    		intent.putExtra("mobile", mobile);
    	}
    	activity.startActivity(intent);
    }
    
    public static void goVipChannelFilterActivity(Activity activity, String title, String filter){
    	Intent intent = new Intent();
    	intent.setClassName(activity, "com.youku.vip.ui.activity.VipChannelFilterActivity");
    	// Each of filter and title is added only when non-empty, so the screen may get either,
    	// both or neither.
    	if(!TextUtils.isEmpty(filter)){
    		intent.putExtra("filter", filter);
    	}
    	if(!TextUtils.isEmpty(title)){
    		intent.putExtra("title", title);
    	}
    	activity.startActivity(intent);
    }
    
    /**
     * Answers through the listener. A connected service replies on the main thread; the listener
     * gets false directly when the bind fails, a bind is pending or the call throws.
     */
    public static synchronized void isVip(final IsVipListener vipListener){
    	try {
    		Intent intent = new Intent();
    		
            intent.setComponent(new ComponentName("com.youku.phone", "com.youku.vip.service.VipBindService"));	
            // Readiness needs both fields. While a bind is pending, mConnection is set but
            // mVipAidl is not, so handleIsVip reports false and no second bind starts.
            if(mConnection != null){
            	handleIsVip(vipListener);
            }else{
		        // This connection captures the first caller's listener. Only that listener gets
		        // the answer when the bind completes, and false if the binder later dies.
		        mConnection = new ServiceConnection() {
		            @Override
		            public void onServiceConnected(ComponentName name, IBinder service) {
		                try {
		                    // If the service dies, the recipient clears both fields so the next
		                    // call binds again instead of using a dead binder.
		                    service.linkToDeath(new IBinder.DeathRecipient() {
		                        @Override
		                        public void binderDied() {
		                             if(vipListener != null){
		                            	vipListener.setVip(false);
		                             }
		                             mConnection = null;
		                             mVipAidl = null;
		                        }
		                    }, 0);
		                    
		                    mVipAidl = IVipAidlInterface.Stub.asInterface(service);
		                    handleIsVip(vipListener);
		                } catch (Exception e) {
		                    e.printStackTrace();
		                }
		            }
		
		            @Override
		            public void onServiceDisconnected(ComponentName name) {
		            	mConnection = null;
                        mVipAidl = null;
		            }
		        };
		        
		        // A false result means no connection callback will come. mConnection is cleared so
		        // a later call can retry, and the listener gets false at once.
		        boolean result = RuntimeVariables.androidApplication.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
		        
		        if(!result){
		        	mConnection = null;
		        }
		        if(!result && vipListener != null){
		        	vipListener.setVip(false);
		        }
            }
    	} catch (Throwable e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Reads a cached flag, not the service. It is true only when the stored int is 1 and the user
     * is logged in; a missing key reads as 0, which gives false.
     */
    public static synchronized boolean isVip(){
    	SharedPreferences sp = AppContextHolder.mContext.getSharedPreferences("youku_vip_pref", Context.MODE_PRIVATE);
    	boolean isLogined = ServiceLocator.getService(IYoukuDataSource.class).isLogined();
    	int isVip = sp.getInt("vip_is_vip", 0);
    	return isVip == 1 && isLogined;
    }
    
    private static void handleIsVip(final IsVipListener vipListener){
    	// This also covers a pending bind (mConnection set, mVipAidl null). The early return needs
    	// a listener; with a null listener, the call still goes ahead when mVipAidl is set.
    	if((mVipAidl == null || mConnection == null) && vipListener != null){
    		vipListener.setVip(false);
    		return;
    	}
    	
    	try {
            if (mVipAidl != null) {
                mVipAidl.isVip(
                       
                        new IIsVipListener.Stub() {

                            @Override
                            public void setVip(final boolean isVip) throws RemoteException {
                                // Posting to the main looper delivers the answer on the main
                                // thread, whatever thread the service calls back on.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(vipListener != null) {
                                        	vipListener.setVip(isVip);
                                        }
                                    }
                                });
                            }
                        });
            } else if(vipListener != null){
            	vipListener.setVip(false);
            }

        } catch (Exception e) {
            // Only a RemoteException drops the binding; other exceptions keep it. In both cases
            // the listener gets false.
            if (e instanceof RemoteException) {
            	unbindDeadService();
            }
            if(vipListener != null){
            	vipListener.setVip(false);
            }
        }
    }

    /**
     * Forwards a VIP-tab click to the service and binds first when no binding is set. Nothing is
     * reported back, and a click made while a bind is pending is dropped.
     */
    public static synchronized void clickVipTab(){
    	try {
    		Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.youku.phone", "com.youku.vip.service.VipBindService"));	
            
            if(mConnection != null){
            	handleClickVipTab();
            }else{
		        mConnection = new ServiceConnection() {
		            @Override
		            public void onServiceConnected(ComponentName name, IBinder service) {
		                try {
		                    service.linkToDeath(new IBinder.DeathRecipient() {
		                        @Override
		                        public void binderDied() {
                                    mConnection = null;
                                    mVipAidl = null;
		                        }
		                    }, 0);
		                    
		                    mVipAidl = IVipAidlInterface.Stub.asInterface(service);
		                    handleClickVipTab();
		                } catch (Exception e) {
		                    e.printStackTrace();
		                }
		            }
		
		            @Override
		            public void onServiceDisconnected(ComponentName name) {
		            	mConnection = null;
                        mVipAidl = null;
		            }
		        };
		        
		        // A failed bind clears mConnection so that a later click can try again.
		        if(!RuntimeVariables.androidApplication.bindService(intent, mConnection, Context.BIND_AUTO_CREATE)){
		        	mConnection = null;
		        }
            }
		} catch (Throwable e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Uses the same readiness check as handleIsVip, but there is no listener to tell.
     */
    private static void handleClickVipTab(){
    	if(mVipAidl == null || mConnection == null){
    		return;
    	}
    	
    	try {
            if (mVipAidl != null) {
                mVipAidl.clickVipTab();
            }

        } catch (Exception e) {
            // A RemoteException clears the binding so the next click rebinds; other exceptions are
            // swallowed and the binding is kept.
            if (e instanceof RemoteException) {
            	unbindDeadService();
            }
        }
    }

    public static void goVipReserveActivity(Context context){
        Intent intent = new Intent();
        intent.setClassName(context, "com.youku.vip.ui.activity.VipMyReserveActivity");
        context.startActivity(intent);
    }
    
    /**
     * Binds without making a call, so a later call can find the service ready. Does nothing when
     * a binding is already set or pending.
     */
    public static void initVipAidl(){
    	if(mConnection == null){
    		try{	
    			Intent intent = new Intent();
	            intent.setComponent(new ComponentName("com.youku.phone", "com.youku.vip.service.VipBindService"));	
	            // Cleanup on death and disconnect matches the other connections, but
	            // onServiceConnected only stores the interface and makes no call.
	            mConnection = new ServiceConnection() {
	                @Override
	                public void onServiceConnected(ComponentName name, IBinder service) {
	                    try {
	                        service.linkToDeath(new IBinder.DeathRecipient() {
	                            @Override
	                            public void binderDied() {
	                                mConnection = null;
	                                mVipAidl = null;
	                            }
	                        }, 0);
	                        
	                        mVipAidl = IVipAidlInterface.Stub.asInterface(service);
	                    } catch (Exception e) {
	                        e.printStackTrace();
	                    }
	                }
	    
	                @Override
	                public void onServiceDisconnected(ComponentName name) {
	                	mConnection = null;
                        mVipAidl = null;
	                }
	            };
	            
	            // A failed bind clears mConnection so that a later call can try again.
	            if(!RuntimeVariables.androidApplication.bindService(intent, mConnection, Context.BIND_AUTO_CREATE)){
	            	mConnection = null;
	            }
    		} catch (Throwable e) {
                e.printStackTrace();
            }
    	}
    }
    
    /**
     * 查询用户是否已预约
     * 
     * @param ordCode  预约编码
     * @return boolean   true：用户已预约，false：用户未预约或服务未连接
     */
    public synchronized static boolean isReserve(String ordCode) {
        boolean isReserved = false;
        if(mConnection != null && mVipAidl != null){
        	try {
				// A RemoteException is only logged and answered as false; unlike reserve, this
				// path keeps the binding.
				isReserved = mVipAidl.isReserve(ordCode);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
        }else{
        	// Starts a bind without waiting, so this call returns false and a later call may find
        	// the service ready.
        	initVipAidl();
        }
        return isReserved;
    }
    
    /**
     * Clears the binding after a remote call failed, so the next call binds again.
     */
    private static void unbindDeadService(){
    	try {
    		// The connection is kept in a local before the fields are cleared so it can still be
    		// unbound. If the unbind throws, for example because the connection is no longer
    		// registered, the exception is only logged and the fields stay cleared.
    		ServiceConnection connection = mConnection;
    		mConnection = null;
            mVipAidl = null;
            RuntimeVariables.androidApplication.unbindService(connection);
    	} catch (Exception e2) {
        	e2.printStackTrace();
        }
    }

    /**
     * 预约
     * 
     * @param mobile       电话号码
     * @param userId       用户ID
     * @param ordCode  预约编码
     * @param mlistener    结果监听器
     */
    public synchronized static void reserve(String mobile, String userId, String ordCode, IReserveListener mlistener) {
        // The result normally reaches mlistener from the service. On each path that cannot reach
        // the service, the listener is told false directly.
        if(mConnection != null && mVipAidl != null){
        	try {
				mVipAidl.reserve(mobile, userId, ordCode, mlistener);
			} catch (RemoteException e) {
				e.printStackTrace();
				// Drops the binding so the next call rebinds, then reports failure to the
				// listener.
				unbindDeadService();
				if(mlistener != null){
					try {
						mlistener.reservedResult(false);
					} catch (RemoteException e3) {
						e3.printStackTrace();
					}
				}
			}
        }else{
        	// Starts a bind but neither waits nor retries, so this reservation is reported as
        	// failed.
        	initVipAidl();
        	if(mlistener != null){
        		try {
					mlistener.reservedResult(false);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
        	}
        }
    }
}
