// Stand-in for the danmaku renderer: the text field that danmaku are typed in.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class DanmakuEditText extends EditText {
    public DanmakuEditText(Context context) {
        super(context);
    }

    public DanmakuEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
