package learnmath.app.common;

import android.content.Intent;
import android.media.MediaPlayer;

import com.SolleRix.LearnMath.GameActivity;
import com.SolleRix.LearnMath.MainActivity;

/**
 * Runs when the well-done clip ends: the game closes and the home screen is built afresh, so that
 * initScreen reads the door this level unlocked.
 */
public class LevelCompleteListener implements MediaPlayer.OnCompletionListener {

    public GameActivity game;

    public LevelCompleteListener(GameActivity game) {
        this.game = game;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (game.mediaPlayer != null) {
            game.mediaPlayer.release();
            game.mediaPlayer = null;
        }
        game.startActivity(new Intent(game, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        game.finish();
    }
}
