// Stand-in for the Android design library's FloatingActionButton: a framework Button that shows
// the word GO, since it has no icon.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class FloatingActionButton extends Button {

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getText().length() == 0)
            setText("GO");
    }
}
