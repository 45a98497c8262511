/*
 * Asks the free-flow manager for fresh data, maps the remaining-data value it reports onto the
 * shared flow state and passes that value to the caller's callback. requestFlowStatus registers an
 * update callback and then calls update(), and cancelRequest sets a flag that the callback checks
 * first. One instance is shared through a lazily loaded holder class.
 */
package com.youku.player.mobile;

import com.youku.phone.freeflow.YKFreeFlowResult;
import com.youku.phone.freeflow.callback.FreeFlowResultUpdateCallBack;
import com.youku.phone.freeflow.FreeFlowManager;
import com.youku.player2.plugin.mobile.callback.ChinaMobileFinishCallback;

public class ChinaMobileFlowChecker {

    /**
     * Reset to false at the start of each request and set by cancelRequest.
     */
    public boolean isCancel = false;
    
    /**
     * If the holder already holds an instance, the exception is thrown and caught at once, so only
     * a stack trace is printed and construction goes on.
     */
    private ChinaMobileFlowChecker(){
        if (SingletonHolder.instance != null) {
            try {
                throw new IllegalAccessException("单例对象已经被实例化，请不要非法反射构造函数");
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }
    
    public static ChinaMobileFlowChecker getInstance(){
        
        return SingletonHolder.instance;
    }
    
    /**
     * The callback is registered before update() runs so that the result of this update can reach
     * it.
     */
    public synchronized void requestFlowStatus(final ChinaMobileFinishCallback callback) {
        isCancel = false;
        FreeFlowManager.getInstance().setResultUpdateCallBack(new FreeFlowResultUpdateCallBack() {

            @Override
            public void onUpdate(int type, String intendTag, YKFreeFlowResult freeFlowResult) {
                String log = " 播放页:" + type + ", " + "id:" + intendTag + ", "
                        + "result:" + (null == freeFlowResult ? "null" : freeFlowResult.toString());
                int restValue = -1;
                // A cancelled request is neither notified nor allowed to change the state.
                if (isCancel) {
                    FreeFlowManager.getInstance().clearResultUpdateCallBack(this);
                    return;
                }
                // Updates with type 0 are skipped and leave the callback registered for a later
                // update.
                if (type != 0) {
                    try{    
                        
                        if (freeFlowResult != null) {
                            
                            // A restData that does not parse throws here, so the state is left
                            // unchanged and restValue stays -1.
                            restValue = Integer.valueOf(freeFlowResult.restData);
                            
                            String message = "restData:" + restValue;
                            // For example 75 maps to state 1, 0 to 2, 5 to 3, 30 to 4, and 150 or
                            // a negative value to 0.
                            if (restValue <= 100 && restValue > 50) {
                                // 50~100
                                ChinaMobileFlowManager.setFreeFlowState(1);
                            } else if (restValue == 0) {
                                // 无流量可用
                                ChinaMobileFlowManager.setFreeFlowState(2);
                            } else if (restValue <= 10 && restValue > 0) { 
                                // 0~10
                                ChinaMobileFlowManager.setFreeFlowState(3);
                                
                            } else if (restValue <= 50 && restValue > 10) {
                                // 10~50
                                ChinaMobileFlowManager.setFreeFlowState(4);
                                
                            } else {
                                ChinaMobileFlowManager.setFreeFlowState(0);
                            }
                        }
                        
                    }catch(Exception e){
                        // 剩余流量无法解析时以当前值回调
                    }finally{

                        // Runs on success and failure alike, so the caller gets the parsed value
                        // or -1 and the callback is removed.
                        callback.onFinished(restValue);
                        FreeFlowManager.getInstance().clearResultUpdateCallBack(this);      
                        
                    }
                }
            }

        });
        FreeFlowManager.getInstance().update();
    }

    
    
    public void cancelRequest(){
        isCancel = true;
    }
    
    private static class SingletonHolder{
        public static final ChinaMobileFlowChecker instance = new ChinaMobileFlowChecker(); 
    }
    
}
