package learnmath.app.common;

import android.media.MediaPlayer;

import com.SolleRix.LearnMath.GameActivity;

/**
 * Runs when the left operand's clip ends: speaks the operation, then the right operand, and only
 * then lets the answer buttons take taps.
 */
public class QuestionReadyListener implements MediaPlayer.OnCompletionListener {

    public GameActivity game;

    public QuestionReadyListener(GameActivity game) {
        this.game = game;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        play(game.soundRes, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                play(game.numberSoundIds[game.problems.get(game.questionIndex).b - 1],
                        new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                game.inputEnabled = true;
                            }
                        });
            }
        });
    }

    /**
     * Like the game's own clips: the previous player is released first, and a clip that cannot be
     * created is skipped silently.
     */
    public final void play(int resId, MediaPlayer.OnCompletionListener next) {
        try {
            if (game.mediaPlayer != null) {
                game.mediaPlayer.release();
                game.mediaPlayer = null;
            }
            game.mediaPlayer = MediaPlayer.create(game, resId);
            game.mediaPlayer.setOnCompletionListener(next);
            game.mediaPlayer.start();
        } catch (NullPointerException ne) {
        }
    }
}
