import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class SoundPlayer {

    static Player player;

    public SoundPlayer() {
    }

    /** Plays /sound/<track>.wav (0..2) in a loop; a phone that cannot play it stays silent. */
    public static void playTrack(int track) {
        stopTrack();
        try {
            player = Manager.createPlayer("".getClass().getResourceAsStream("/sound/" + track + ".wav"), "audio/x-wav");
            player.setLoopCount(-1);
            player.start();
        } catch (Exception e) {
        }
    }

    public static void stopTrack() {
        if (player != null) {
            player.close();
            player = null;
        }
    }
}
