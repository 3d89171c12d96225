package learnmath.app.common;

import android.media.MediaPlayer;
import android.view.animation.Animation;

import com.SolleRix.LearnMath.GameActivity;

/**
 * Runs when the monkey's fall on the third miss ends: plays the wrong clip that BtnsClick prepared
 * in mediaPlayer, then ends the level.
 */
public class WrongAnimationListener implements Animation.AnimationListener {

    public GameActivity game;

    public WrongAnimationListener(GameActivity game) {
        this.game = game;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (game.mediaPlayer != null) {
            game.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    GameActivity.finishLevel(game);
                }
            });
            game.mediaPlayer.start();
        } else {
            GameActivity.finishLevel(game);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
