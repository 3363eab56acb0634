/*
 * Shows and hides a hint text view from a question-mark view. Tapping the question mark while the
 * hint is hidden notifies the listener and shows the hint. Tapping either view while the hint is
 * shown hides it again. The hint starts hidden, and isVisible tracks its visibility.
 */
package light.dev.kadru.net.magiclightmaster;

import android.view.View;

public class QuestionMarkHint implements View.OnClickListener {

    private View questionView;
    private View textPrompt;
    OnHintSelectedListener hListener;
    boolean isVisible;



    public interface OnHintSelectedListener {
        void onHintSelected();
    }

    public QuestionMarkHint(OnHintSelectedListener act, View questionView, View textPrompt)
    {
        this.questionView = questionView;
        this.textPrompt = textPrompt;
        this.questionView.setOnClickListener(this);

        hListener = act;
        this.isVisible = false;
        this.textPrompt.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if(isVisible){
            this.setInvisible();
        } else {
            hListener.onHintSelected();
            textPrompt.setVisibility(View.VISIBLE);
            isVisible = true;
            // A new click listener is set on the hint each time it is shown, replacing the one set
            // before.
            textPrompt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setInvisible();
                }
            });
        }
    }

    public void setInvisible(){
        this.textPrompt.setVisibility(View.GONE);
        this.isVisible = false;
    }
}
