/*
 * Reloads the four ignore lists of a VvHitSender from the youku_analytics_vv_config namespace
 * whenever that namespace updates. Each list is cleared, then refilled from a comma-separated
 * value, so a missing or empty value leaves that list empty.
 */
package com.youku.analytics.utils;

import android.text.TextUtils;

import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;
import com.youku.nobelsdk.util.NobelUtil;

import java.util.Map;

class VvConfigListener implements OConfigListener {
   /**
    * Shared with the sender: this listener rewrites its lists, which removeIgnoredKeys reads on
    * every hit.
    */
   final VvHitSender sender;

   VvConfigListener(VvHitSender vvHitSender) {
      this.sender = vvHitSender;
   }

   @Override
   public void onConfigUpdate(String namespace, Map<String, String> configs) {
      try {
         // Reads the current namespace value instead of the configs argument. For example,
         // ignore12002 set to "a,b" makes the list [a, b], and the "" default for a missing key
         // leaves it empty.
         String config12002 = OrangeConfig.getInstance().getConfig("youku_analytics_vv_config", "ignore12002", "");
         // Clearing before the refill replaces the list rather than appending, so keys dropped
         // from the config stop being stripped.
         this.sender.ignoredKeys12002.clear();
         if(!TextUtils.isEmpty(config12002)) {
            this.sender.ignoredKeys12002.addAll(NobelUtil.splitToList(config12002, ","));
         }

         String config12003 = OrangeConfig.getInstance().getConfig("youku_analytics_vv_config", "ignore12003", "");
         this.sender.ignoredKeys12003.clear();
         if(!TextUtils.isEmpty(config12003)) {
            this.sender.ignoredKeys12003.addAll(NobelUtil.splitToList(config12003, ","));
         }

         String config12008 = OrangeConfig.getInstance().getConfig("youku_analytics_vv_config", "ignore12008", "");
         this.sender.ignoredKeys12008.clear();
         if(!TextUtils.isEmpty(config12008)) {
            this.sender.ignoredKeys12008.addAll(NobelUtil.splitToList(config12008, ","));
         }

         String config12009 = OrangeConfig.getInstance().getConfig("youku_analytics_vv_config", "ignore12009", "");
         this.sender.ignoredKeys12009.clear();
         if(!TextUtils.isEmpty(config12009)) {
            this.sender.ignoredKeys12009.addAll(NobelUtil.splitToList(config12009, ","));
         }

         if(AnalyticsLog.isDebugEnabled()) {
            AnalyticsLog.d(namespace + "\n" + configs.toString());
            AnalyticsLog.d(OrangeConfig.getInstance().getConfigs("youku_analytics_vv_config").toString());
         }
      }
      catch(Exception e) {
         // Failures are only printed; a list cleared before the failure stays empty until the next
         // update.
         e.printStackTrace();
      }
   }
}
