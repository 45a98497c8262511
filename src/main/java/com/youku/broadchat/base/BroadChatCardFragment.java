/*
 * Fragment that fetches the chat rooms for a show, lists them as cards in a ListView and turns
 * taps into reserve or watch deep links. setArguments reads the show id and video id and starts
 * the network request at once, before any view exists. The response fills the shared room list,
 * the bottom button text and the card title; an empty list skips the card and opens the video's
 * chat through jumpToBroadChat. The host hears about results and dismissal through EventCallback.
 * The inner ListAdapter reads the same room list, binds each row by room status and reports one
 * exposure per position.
 */
package com.youku.broadchat.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.android.nav.Nav;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.youku.broadchat.base.track.PageTracker;
import com.youku.broadchat.base.util.Logger2;
import com.youku.broadchat.base.util.StringFormatUtil;
import com.youku.broadchat.base.network.RoomShowApi;
import com.youku.broadchat.base.network.listener.MtopRoomListListener;
import com.youku.broadchat.base.network.vo.MemberDO;
import com.youku.broadchat.base.network.vo.PlayStatus;
import com.youku.broadchat.base.network.vo.RoomConfigDO;
import com.youku.broadchat.base.network.vo.RoomDO;
import com.youku.broadchat.base.network.vo.RoomListResponseDO;
import com.youku.broadchat.base.network.vo.RoomShowPair;
import com.youku.broadchat.base.widget.CircleImagesView;
import com.youku.broadchat.base.widget.SwiperTextView;
import com.youku.pad.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class BroadChatCardFragment extends Fragment implements View.OnClickListener {
    //房间列表
    private List<RoomShowPair> mRoomShowPairInfos;
    /**
     * Show id from the arguments; when it is empty the request is skipped and the card closes
     * through the callback, but only if the callback was already set when setArguments ran.
     */
    private String mShowId;
    //视频id
    private String mVid;
    //textview时间格式化
    private SimpleDateFormat mPlayTimeFormat = new SimpleDateFormat("M月d日HH点mm分开播");

    /**
     * Created once in initListViewData; it stays null until the view is built, so the network
     * callback refreshes it only when it exists.
     */
    private ListAdapter mAdapter;
    private ListView roomListView;
    private TextView mCreateRoomView;
    private EventCallback mEventCallback;
    /**
     * Card title from the response with the suffix appended; it is also sent as card_title in
     * every tracking payload, so payloads built before the response carry null.
     */
    private String mTitle;
    /**
     * Bottom button text taken from the response's enterMessage; it is applied only in initView,
     * so it shows only if the response arrived before the view was created.
     */
    private String mBottomText;

    /**
     * onNetworkRequestFinished receives the formatted title, onClose is called whenever the card
     * should be dismissed, and getContext supplies a context for navigation when the fragment has
     * no activity.
     */
    public interface EventCallback {
        void onNetworkRequestFinished(String title);

        void onClose();

        Context getContext();
    }

    public void setEventCallback(EventCallback callback) {
        mEventCallback = callback;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);

        // args must be non-null because containsKey is called on it directly.
        if (args.containsKey("showid")) {
            mShowId = args.getString("showid");
        }
        if (args.containsKey("vid")) {
            mVid = args.getString("vid");
        }

        // The request starts here rather than in onCreateView, so the result may arrive before or
        // after the view exists; both orders are handled through mAdapter's null check.
        startRequest();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout params from the item XML root are not resolved
        // against container.
        View view = inflater.inflate(R.layout.layout_broad_chat_square, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        roomListView = (ListView) view.findViewById(R.id.list_view);

        mCreateRoomView = (TextView) view.findViewById(R.id.create_room);
        if (!TextUtils.isEmpty(mBottomText)) {
            mCreateRoomView.setText(mBottomText);
        }
        mCreateRoomView.setOnClickListener(this);
        initListViewData();

        // The exposure reads the button's current text, which is either the layout default or
        // mBottomText if the response came first.
        sendCreateRoomExposure();
    }

    private void sendCreateRoomExposure() {
        // Exposure goes through reportPlayPageV2, while the click in sendCreateRoomClickEvent uses
        // reportPlayPage with the same spm and payload.
        PageTracker.reportPlayPageV2("a2h08.8165823.intro.broadchat_create", null, getSpecificTrackInfo(mCreateRoomView.getText().toString()));
    }

    private void sendCreateRoomClickEvent() {
        PageTracker.reportPlayPage("a2h08.8165823.intro.broadchat_create", null, getSpecificTrackInfo(mCreateRoomView.getText().toString()));
    }

    /**
     * 上报track info
     *
     * @param title 文字卡片标题
     */
    private String getSpecificTrackInfo(String title) {
        return getSpecificTrackInfo(title, false);
    }

    /**
     * Builds the JSON tracking payload from the current vid, show id and card title plus the given
     * object title; several keys are always put with null values.
     */
    private String getSpecificTrackInfo(String title, boolean isReserved) {
        Map map = new HashMap();
        map.put("pvv_type", "2");
        map.put("pvv_vid", mVid);
        map.put("pvv_sid", mShowId);
        map.put("pvv_playlist", null);
        map.put("pvv_scgid", null);
        map.put("object_title", title);
        map.put("object_play", null);
        map.put("object_scgid", null);
        map.put("object_type", null);
        map.put("object_id", null);
        map.put("card_title", mTitle);
        // Only getTrackInfo passes true, for rooms whose status is reserved.
        if (isReserved) {
            map.put("state", "reserved");
        }
        return new JSONObject(map).toString();
    }

    private void startRequest() {
        if (!TextUtils.isEmpty(mShowId)) {
            RoomShowApi.requestRoomShow(mShowId, new MtopRoomListListener(new MtopRoomListListener.RoomListCallback() {
                @Override
                public void onResult(RoomListResponseDO response) {
                    // A non-null response replaces the shared list that the adapter reads
                    // directly.
                    if (response != null) {
                        mRoomShowPairInfos = response.roomList;
                        mBottomText = response.enterMessage;
                        // No rooms means there is nothing to choose from, so the user goes
                        // straight into the video's chat; jumpToBroadChat then closes the card.
                        if (mRoomShowPairInfos == null || mRoomShowPairInfos.size() == 0) {
                            jumpToBroadChat();
                        } else {
                            // If the view is not built yet there is no adapter; the adapter
                            // created later reads mRoomShowPairInfos itself, so the data still
                            // appears.
                            if (mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                            }
                        }

                        // The title is computed only when a callback exists; for example showName
                        // "X" becomes "X 影咖", a name already ending in the suffix is kept, and an
                        // empty name stays empty.
                        if (mEventCallback != null) {
                            mTitle = response.showName;
                            if (!TextUtils.isEmpty(mTitle)) {
                                if (!mTitle.endsWith("影咖")) {
                                    mTitle = mTitle + " 影咖";
                                }
                            }
                            mEventCallback.onNetworkRequestFinished(mTitle);
                        }
                    } else {
                        // A null response closes the card, and only when a callback is present.
                        if (mEventCallback != null) {
                            Logger2.e("response is is empty");
                            mEventCallback.onClose();
                        }
                    }
                }
            }));
        } else if (mEventCallback != null) {
            // The empty-show-id check runs synchronously inside setArguments, so it sees only a
            // callback set before that call.
            Logger2.e("showid is empty");
            mEventCallback.onClose();
        }
    }

    /**
     * Opens the chat for the current video id and then closes the card through the callback, in
     * the finally block so it runs even if navigation throws. With an empty vid it returns before
     * the try, without navigating and without closing.
     */
    public void jumpToBroadChat() {
        if (TextUtils.isEmpty(mVid)) {
            return;
        }

        try {
            // Prefers the attached activity and falls back to the host's context, because this may
            // run from the network callback before the fragment is attached.
            Context context = getActivity();
            if (context == null && mEventCallback != null) {
                context = mEventCallback.getContext();
            }
            if (context != null) {
                Nav.from(context).toUri("youku://playbroadchat?id=" + mVid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mEventCallback != null) {
                mEventCallback.onClose();
            }
        }
    }

    /**
     * Builds the adapter once; later calls only refresh it. The click handler uses the row
     * position directly as an index into mRoomShowPairInfos.
     */
    private void initListViewData() {
        if (mAdapter == null) {
            mAdapter = new ListAdapter(getContext());
            roomListView.setAdapter(mAdapter);
            roomListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    goAppointOrPlay(position);
                    // Tracking is read after navigation from the same list entry; getSpm and
                    // getTrackInfo index the list again.
                    PageTracker.reportPlayPage(mAdapter.getSpm(position), null, mAdapter.getTrackInfo(position));
                }
            });
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the bottom create-room button uses this listener; row taps go through the list's
        // item listener and each row's button uses goPlayOrAppointListener.
        switch (v.getId()) {
            case R.id.create_room:
                jumpToBroadChat();
                sendCreateRoomClickEvent();
                break;
        }
    }

    /**
     * Shared by every row's action button; the position comes from the tag set in getView, so a
     * recycled button always reports the row it is currently bound to.
     */
    private View.OnClickListener goPlayOrAppointListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag != null) {
                int position;
                // The cast, navigation and tracking share one try, so a non-Integer tag or an
                // out-of-range position only prints a stack trace.
                try {
                    position = (Integer) tag;

                    goAppointOrPlay(position);
                    PageTracker.reportPlayPage(mAdapter.getSpm(position), null, mAdapter.getTrackInfo(position));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Reserved rooms go to the appoint flow when the pair has appoint info that is not yet
     * appointed, and to play otherwise (including when appointInfo is null); both close the card.
     * Other rooms at or over capacity show a toast and leave the card open, for example 20
     * participants with roomSize 20. Any exception, such as a bad index or a null room or status,
     * is printed and ignored.
     */
    private void goAppointOrPlay(int position) {
        try {
            RoomShowPair pair = mRoomShowPairInfos.get(position);
            RoomDO roomDO = pair.room;

            if (roomDO.status.equals("reserved")) {
                if (pair.appointInfo != null && !pair.appointInfo.appointed) {
                    goAppoint(roomDO.roomId);
                } else {
                    goPlay(roomDO.roomId);
                }
                if (mEventCallback != null) {
                    mEventCallback.onClose();
                }
            } else {
                if (roomDO.participantCount >= roomDO.roomSize) {
                    Toast.makeText(getContext(), R.string.room_full_toast, Toast.LENGTH_SHORT).show();
                } else {
                    goPlay(roomDO.roomId);
                    if (mEventCallback != null) {
                        mEventCallback.onClose();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses getActivity() without the callback fallback that jumpToBroadChat has; any exception is
     * caught and printed.
     */
    private void goAppoint(String roomId) {
        try {
            Nav.from(getActivity()).toUri("youku://playbroadchat?roomid=" + roomId + "&appoint=1");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void goPlay(String roomId) {
        try {
            // Differs from goAppoint only in the appoint flag of the deep link.
            Nav.from(getActivity()).toUri("youku://playbroadchat?roomid=" + roomId + "&appoint=0");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Caches a row's child views so that getView looks them up once per inflated row; stored as
     * the row view's tag.
     */
    public static class ViewHolder {
        public CircleImagesView headImagesView;
        public TextView playTimeView;
        public TextView memberCountView;
        public TextView goPlayView;
        public TUrlImageView poster;
        public TextView roomTitleView;
        public SwiperTextView programTitleView;
    }


    /**
     * Non-static inner adapter that reads the fragment's room list field directly, so
     * notifyDataSetChanged is enough after that field is replaced.
     */
    public class ListAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        /**
         * Positions already reported as exposed; each position is reported at most once per
         * adapter instance, even after a refresh puts a different room at that position.
         */
        private Set<Integer> mExpluredPosSet = new HashSet<Integer>();

        public ListAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the list shows nothing until a response arrives.
            return mRoomShowPairInfos == null ? 0 : mRoomShowPairInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return mRoomShowPairInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * The spm ends with the 1-based position. Reserved takes precedence over full, and
         * reserved is recognized only when playStatus is non-null. For example, a reserved room at
         * position 0 gives broadchat_reserve1 even when full, and a live room with 30 of 30 seats
         * at position 2 gives broadchat_full3. A null room gives null.
         */
        public String getSpm(int position) {
            RoomShowPair pair = mRoomShowPairInfos.get(position);
            RoomDO room = pair.room;
            if (room != null) {
                PlayStatus status = room.playStatus;
                if (status != null && room.status.equals("reserved")) {
                    return "a2h08.8165823.intro.broadchat_reserve" + (position + 1);
                }
                if (room.participantCount >= room.roomSize) {
                    return "a2h08.8165823.intro.broadchat_full" + (position + 1);
                }
                return "a2h08.8165823.intro.broadchat_join" + (position + 1);
            }
            return null;
        }

        /**
         * Returns null when the room or its playStatus is missing; otherwise the status title
         * becomes object_title, and reserved rooms also get state=reserved.
         */
        public String getTrackInfo(int position) {
            RoomShowPair pair = mRoomShowPairInfos.get(position);
            RoomDO room = pair.room;
            if (room != null) {
                PlayStatus status = room.playStatus;
                if (status != null) {
                    if (room.status.equals("reserved")) {
                        return getSpecificTrackInfo(status.title, true);
                    } else {
                        return getSpecificTrackInfo(status.title);
                    }
                }
            }
            return null;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflates and caches the child views only for new rows; recycled rows reuse the
            // holder from their tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.layout_broad_chat_square_item, null);
                holder.poster = (TUrlImageView) convertView.findViewById(R.id.bc_room_poster);
                holder.roomTitleView = (TextView) convertView.findViewById(R.id.room_title_view);
                holder.programTitleView = (SwiperTextView) convertView.findViewById(R.id.program_title);
                holder.playTimeView = (TextView) convertView.findViewById(R.id.has_play_time);
                holder.memberCountView = (TextView) convertView.findViewById(R.id.member_count_view);
                holder.goPlayView = (TextView) convertView.findViewById(R.id.go_play);
                holder.headImagesView = (CircleImagesView) convertView.findViewById(R.id.head_images);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            RoomShowPair pair = mRoomShowPairInfos.get(position);
            RoomDO room = pair.room;

            // A null room skips all binding, but the row is still returned and its exposure is
            // still reported below.
            if (room != null) {
                holder.poster.setPlaceHoldImageResId(R.drawable.default_video_img);
                RoomConfigDO config = room.roomConfig;
                if (config != null) {
                    holder.poster.setImageUrl(config.roomImg);

                    // Titles for which containsChinese returns true are cut to 9 characters and
                    // others to 15, each followed by "..."; for example, a 20-letter Latin title
                    // keeps its first 15 letters.
                    String roomName = config.roomTitle;
                    if (!TextUtils.isEmpty(roomName)) {
                        if (StringFormatUtil.containsChinese(roomName)) {
                            if (roomName.length() > 9) {
                                roomName = roomName.substring(0, 9) + "...";
                            }
                        } else {
                            if (roomName.length() > 15) {
                                roomName = roomName.substring(0, 15) + "...";
                            }
                        }
                    }
                    holder.roomTitleView.setText(roomName);
                }

                PlayStatus status = room.playStatus;
                if (status != null) {
                    // Prefers chatTitle over title, and both are paired with the room's star
                    // message list before the swiper starts.
                    if (!TextUtils.isEmpty(status.chatTitle)) {
                        holder.programTitleView.setChatText(status.chatTitle, room.starMessageList);
                    } else {
                        holder.programTitleView.setChatText(status.title, room.starMessageList);
                    }

                    holder.programTitleView.start();
                }

                long scheduleTime = room.playTime;
                // Reserved rooms show the scheduled start time and appoint count; all other rooms
                // show elapsed time and viewer count. Reserved needs a non-null playStatus, the
                // same test getSpm uses.
                if (status != null && room.status.equals("reserved")) {
                    String memberCount = StringFormatUtil.formatCount(room.appointCount);
                    // The appointed and not-yet-appointed layouts differ only in button text,
                    // button text color, background and icon.
                    if (pair.appointInfo != null && pair.appointInfo.appointed) {
                        // playTime is read as epoch milliseconds and formatted in the default time
                        // zone; for example, 5 March 20:30 renders as "3月5日20点30分开播".
                        String time = mPlayTimeFormat.format(new Date(scheduleTime));
                        holder.playTimeView.setText(time);
                        holder.playTimeView.setTextColor(getContext().getResources().getColor(R.color.play_time_blue));
                        holder.goPlayView.setText("已预约");
                        holder.goPlayView.setTextColor(getContext().getResources().getColor(R.color.play_time_gray));

                        holder.goPlayView.setBackground(getContext().getResources().getDrawable(R.drawable.gray_round_rect_bg));
                        int width = getContext().getResources().getDimensionPixelSize(R.dimen.appoint_icon_width);
                        int height = getContext().getResources().getDimensionPixelSize(R.dimen.appoint_icon_height);
                        Drawable img = getContext().getDrawable(R.drawable.appoint_ok);
                        // The icon is shifted down by an eighth of its height; for example, a
                        // height of 40 gives top 5 and bottom 45.
                        img.setBounds(0, height / 8, width, height * 9 / 8);
                        holder.goPlayView.setCompoundDrawables(img, null, null, null);

                        holder.memberCountView.setText(memberCount + "人已预约");
                    } else {
                        String time = mPlayTimeFormat.format(new Date(scheduleTime));
                        holder.playTimeView.setText(time);
                        holder.playTimeView.setTextColor(getContext().getResources().getColor(R.color.play_time_blue));
                        holder.goPlayView.setText("预约");
                        holder.goPlayView.setTextColor(getContext().getResources().getColor(R.color.play_time_blue));

                        holder.goPlayView.setBackground(getContext().getResources().getDrawable(R.drawable.blue_round_rect_bg));
                        int width = getContext().getResources().getDimensionPixelSize(R.dimen.appoint_icon_width);
                        int height = getContext().getResources().getDimensionPixelSize(R.dimen.appoint_icon_height);
                        Drawable img = getContext().getDrawable(R.drawable.appoint_icon);
                        img.setBounds(0, height / 8, width, height * 9 / 8);
                        holder.goPlayView.setCompoundDrawables(img, null, null, null);

                        holder.memberCountView.setText(memberCount + "人已预约");
                    }

                    // Collects at most three avatars, using mStarAvatar when it is non-empty and
                    // mAvatar otherwise; for example, five members give the first three.
                    List<MemberDO> memberDos = room.appointedMemberList;
                    if (memberDos != null && memberDos.size() > 0) {
                        List<String> headImgs = new ArrayList<String>();
                        int size = memberDos.size();
                        for (int i = 0; i < size && headImgs.size() < 3; i++) {
                            if (!TextUtils.isEmpty(memberDos.get(i).mStarAvatar)) {
                                headImgs.add(memberDos.get(i).mStarAvatar);
                            } else {
                                headImgs.add(memberDos.get(i).mAvatar);
                            }
                        }

                        holder.headImagesView.setImageList(headImgs);
                    } else {
                        // Clears avatars that a recycled row may still show.
                        holder.headImagesView.setImageList(null);
                    }
                } else {
                    String memberCount = StringFormatUtil.formatCount(room.participantCount);

                    // progress is divided by 1000 to get seconds, and a missing status counts as 0
                    // seconds.
                    int secondCount = status != null ? status.progress / 1000 : 0;
                    // Anything up to 60 seconds shows the one-minute text, so the label never
                    // reads zero minutes.
                    if (secondCount <= 60) {
                        holder.playTimeView.setText("已开播1分钟");
                    } else {
                        // For example, 3725 seconds gives 1 hour and 3725 % 3600 / 60 = 2 minutes,
                        // while 125 seconds gives 2 minutes.
                        int hour = secondCount / 3600;
                        if (hour > 0) {
                            holder.playTimeView.setText("已开播" + hour + "小时" + (secondCount % 3600 / 60) + "分钟");
                        } else {
                            holder.playTimeView.setText("已开播" + secondCount / 60 + "分钟");
                        }
                    }

                    holder.playTimeView.setTextColor(getContext().getResources().getColor(R.color.play_time_red));
                    holder.goPlayView.setText("去观看");
                    // Clears the appoint icon that a reserved binding may have left on a recycled
                    // row.
                    holder.goPlayView.setCompoundDrawables(null, null, null, null);
                    holder.memberCountView.setText(memberCount + "人正在看");

                    // A full room replaces the watch text and styling with the full state; the
                    // same at-or-over test blocks entry in goAppointOrPlay.
                    if (room.participantCount >= room.roomSize) {
                        holder.goPlayView.setText("已爆满");
                        holder.goPlayView.setCompoundDrawables(null, null, null, null);
                        holder.goPlayView.setTextColor(getContext().getResources().getColor(R.color.play_time_red));

                        holder.goPlayView.setBackground(getContext().getResources().getDrawable(R.drawable.red_round_rect_bg));
                    } else {
                        holder.goPlayView.setTextColor(getContext().getResources().getColor(R.color.play_time_blue));

                        holder.goPlayView.setBackground(getContext().getResources().getDrawable(R.drawable.blue_round_rect_bg));
                    }

                    List<MemberDO> memberDos = room.memberList;
                    if (memberDos != null && memberDos.size() > 0) {
                        List<String> headImgs = new ArrayList<String>();
                        int size = memberDos.size();
                        for (int i = 0; i < size && headImgs.size() < 3; i++) {
                            if (!TextUtils.isEmpty(memberDos.get(i).mStarAvatar)) {
                                headImgs.add(memberDos.get(i).mStarAvatar);
                            } else {
                                headImgs.add(memberDos.get(i).mAvatar);
                            }
                        }

                        holder.headImagesView.setImageList(headImgs);
                    } else {
                        holder.headImagesView.setImageList(null);
                    }
                }

                // The position tag is what goPlayOrAppointListener reads to find the room.
                holder.goPlayView.setTag(position);
                holder.goPlayView.setOnClickListener(goPlayOrAppointListener);
            }

            // Exposure is reported after binding, at most once per position.
            if (!mExpluredPosSet.contains(position)) {
                mExpluredPosSet.add(position);
                PageTracker.reportPlayPageV2(getSpm(position), null, getTrackInfo(position));
            }

            return convertView;
        }
    }
}
