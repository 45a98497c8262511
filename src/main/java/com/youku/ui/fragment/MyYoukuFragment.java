package com.youku.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.youku.data.SQLiteManager;
import com.youku.pad.R;
import com.youku.phone.Youku;
import com.youku.ui.YoukuFragment;
import com.youku.vo.VideoInfo;

import java.util.ArrayList;

/**
 * The home pager's "my" page: signed in, the user's name over the play history (a tap plays the
 * video); signed out, a prompt and a button that opens the login screen.
 */
public class MyYoukuFragment extends YoukuFragment {
    /** The sign-in state that the page shows; the home screen compares it with Youku.isLogined. */
    public static boolean mIsLoggedIn = false;

    /** True while the page is only being rebuilt after a rotation, so nothing is reloaded. */
    public boolean rotate = false;

    private TextView title;
    private Button login;
    private ListView history;
    private final ArrayList<VideoInfo> videos = new ArrayList<VideoInfo>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_my_youku, container, false);
        title = (TextView) v.findViewById(R.id.my_youku_title);
        login = (Button) v.findViewById(R.id.my_youku_login);
        history = (ListView) v.findViewById(R.id.my_youku_history);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Youku.Login(getActivity(), 0, 0, false);
            }
        });
        history.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                Youku.goDetailByVid(getActivity(), videos.get(position).vid);
            }
        });
        rotate = savedInstanceState != null;
        switchIfLogined();
        return v;
    }

    /** Shows the page for the current sign-in state, and reloads the history unless rotating with a filled list. */
    public void switchIfLogined() {
        mIsLoggedIn = Youku.isLogined;
        if (title == null) {
            return;
        }
        if (mIsLoggedIn) {
            title.setText(Youku.userName);
            login.setVisibility(View.GONE);
            history.setVisibility(View.VISIBLE);
            if (!rotate || history.getAdapter() == null) {
                setHistroy();
            }
        } else {
            title.setText(R.string.my_youku_login_prompt);
            login.setVisibility(View.VISIBLE);
            history.setVisibility(View.GONE);
        }
        rotate = false;
    }

    /** Reloads the play history into the list. */
    public void setHistroy() {
        if (history == null || getActivity() == null) {
            return;
        }
        videos.clear();
        ArrayList<VideoInfo> played = SQLiteManager.getPlayHistory();
        if (played != null) {
            videos.addAll(played);
        }
        ArrayList<String> titles = new ArrayList<String>();
        for (VideoInfo video : videos) {
            titles.add(video.title);
        }
        history.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, titles));
    }
}
