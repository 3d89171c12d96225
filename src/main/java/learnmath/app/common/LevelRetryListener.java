package learnmath.app.common;

import android.media.MediaPlayer;

import com.SolleRix.LearnMath.GameActivity;

/**
 * Runs when the try-again clip after the third miss ends: the same level starts again from its
 * first question, on a fresh screen built from the same intent.
 */
public class LevelRetryListener implements MediaPlayer.OnCompletionListener {

    public GameActivity game;

    public LevelRetryListener(GameActivity game) {
        this.game = game;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (game.mediaPlayer != null) {
            game.mediaPlayer.release();
            game.mediaPlayer = null;
        }
        game.startActivity(game.getIntent());
        game.finish();
    }
}
