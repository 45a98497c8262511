/*
 * Groups integer benefit ids as named constants, all between 100000 and 100056, of the same int
 * type as the benefitId held by PowerEntity.
 */
package com.youku.vip.info.entity;

public interface PowerId {
    public static final int SKIP_AD                             = 100000;
    public static final int MONTHLY_PAYMENT_FILM_LIBRARY        = 100001;
    public static final int VIP_SPEED_UP                        = 100002;
    public static final int LIGHT_VIP_CROWN                     = 100008;
    /**
     * The ids are not kept in numeric order: CROWN is 100013 yet sits before HIGH_DEFINITION at
     * 100009, so check the whole list before picking a new value.
     */
    public static final int CROWN                               = 100013;
    public static final int HIGH_DEFINITION                     = 100009;
    public static final int LIGHT_VIP_LIMIT_TIME_FILM_LIBRARY   = 100015;
    public static final int CAN_CACHE                           = 100024;

    /**
     * This second group starts at 100051 after a gap from 100024, and CAN_DOLBY at 100051 is the
     * lowest of the group though listed second.
     */
    public static final int BULLET_COMMENTS                     = 100053;
    public static final int CAN_DOLBY                           = 100051;       //杜比卡控
    public static final int CACHE_SPEED_UP                      = 100054;
    public static final int MULTI_TASK_CACHE                    = 100055;
    public static final int ORDER_CACHE                         = 100056;
}
