/*
 * Shows a full-screen dialog for choosing the definition of a video to cache, then saves that
 * choice and starts caching vid under title. The radio group listener keeps selectedFormat in step
 * with the checked button, and the confirm button reads it once. It writes the value through
 * DetailUtil before calling Youku.startCache. vid and title are also kept in the fragment
 * arguments, so onCreate can restore them when the fragment is re-created through the empty
 * constructor. Tapping the transparent background or the close button dismisses the dialog without
 * caching.
 */
package com.youku.phone.detail;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.youku.pad.R;
import com.youku.phone.Youku;
import com.youku.phone.download.IDownload;
import com.youku.service.YoukuService;
import com.youku.util.Logger;

/**
 * 缓存功能添加选择缓存视频 清晰度设置的对话框
 * 
 */
public class DetailCacheDefinitionFragment extends DialogFragment {
	
	
	class CacheFields {
		String language;
		String format;
	}
	
	private Dialog mDialog;
	private ImageButton closeButton;
	private Button mConfirmButton;
	private View containerView;
	RadioButton sdRadioButton;
	RadioButton hdRadioButton;
	RadioButton spdRadioButton;
	private LinearLayout mTransparentBg;

	private String vid;
	private String title;

	// 默认选中标清
	private int selectedFormat = 5;
	IDownload iDownload = YoukuService.getService(IDownload.class);
	
	
	/** For the fragment manager, which re-creates the dialog with this and its arguments. */
	public DetailCacheDefinitionFragment() {
	}

	/**
	 * The values are stored in the arguments as well as in the fields. This lets onCreate restore
	 * them after the framework rebuilds the fragment with the empty constructor.
	 */
	public DetailCacheDefinitionFragment(String vid, String title) {
		this.vid = vid;
		this.title = title;
		Bundle args = new Bundle();
		args.putString("vid", vid);
		args.putString("title", title);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments are absent only when the empty constructor was used without setArguments, and
		// in that case the fields stay null.
		if (getArguments() != null) {
			vid = getArguments().getString("vid");
			title = getArguments().getString("title");
		}
	}
	

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Retaining the instance keeps vid and title across configuration changes; after the
		// process is restored they come back from the arguments in onCreate.
		setRetainInstance(true);
		final Dialog dialog = new Dialog(getActivity(), R.style.dialog_fullscreen);
		mDialog = dialog;
		// Inflated with a null parent and set as the whole dialog content at the end of this
		// method, so every view looked up below comes from it.
		containerView = getActivity().getLayoutInflater().inflate(R.layout.detail_cache_def_choose_dialog, null);

		mTransparentBg = (LinearLayout) containerView.findViewById(R.id.transparentbg);
		mTransparentBg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes the dialog with no cache started.
				dialog.dismiss();
			}
		});
		
		
		// Must run after containerView is inflated, because it looks the radio buttons up there.
		initRadioButtons();
		closeButton = (ImageButton) containerView.findViewById(R.id.ib_close);
		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		RadioGroup definitionGroup = (RadioGroup) containerView.findViewById(R.id.rg_definition_list);
		definitionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// rb_sd maps to 5, the same as the default, rb_hd maps to 1 and rb_spd maps to 7.
				// Any other id leaves selectedFormat unchanged.
				switch (checkedId) {
				case R.id.rb_sd:
					selectedFormat = 5;
					break;
				case R.id.rb_hd:
					selectedFormat = 1;
					break;
				case R.id.rb_spd:
					selectedFormat = 7;
					break;
				default:
					break;
				}
			}
		});
		mConfirmButton = (Button) containerView.findViewById(R.id.btn_confirm);
		mConfirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 记录当前选框
				DetailUtil.writeCachedFormat(getActivity(), selectedFormat);
				// The format passed here is the same one written just above. It is 5 if the group
				// never changed, otherwise the value of the last checked button.
				Youku.startCache(vid, title,null , selectedFormat, null);
				Logger.e("-----------------TAGAGAGAGA", "start cache " + vid + title);
				dialog.dismiss();
			}
		});
		
		dialog.setContentView(containerView);

		return dialog;
	}

	private void initRadioButtons() {
		sdRadioButton = (RadioButton) containerView.findViewById(R.id.rb_sd);
		// Each label is wrapped in a font tag by getHtmlRadioText and parsed with Html.fromHtml,
		// which gives it the #666666 font color.
		sdRadioButton.setText(Html.fromHtml(getHtmlRadioText(getActivity().getString(R.string.detail_sd))));

		hdRadioButton = (RadioButton) containerView.findViewById(R.id.rb_hd);
		hdRadioButton.setText(Html.fromHtml(getHtmlRadioText(getActivity().getString(R.string.detail_hd))));

		spdRadioButton = (RadioButton) containerView.findViewById(R.id.rb_spd);
		spdRadioButton.setText(Html.fromHtml(getHtmlRadioText(getActivity().getString(R.string.detail_spd))));

	}
	
	private String getHtmlRadioText(String content) {
		StringBuilder builder = new StringBuilder();
		// Content is inserted as is, so any markup in the string resource is also parsed by
		// Html.fromHtml.
		builder.append("<font size=12 color=#666666>").append(content).append("</font>");
		return builder.toString();
	}
}
