import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class SoundPlayer {

    static Player player;
    /** The track playing, -1 for none. */
    static int track = -1;

    public SoundPlayer() {
    }

    /** Plays /sound/<n>.wav (0..2) in a loop; a phone that cannot play it stays silent. */
    public static void playTrack(int n) {
        // Stopping first keeps only one player open. track is set only after start succeeds, so a
        // failure leaves it at -1.
        stopTrack();
        try {
            player = Manager.createPlayer(SoundPlayer.class.getResourceAsStream("/sound/" + n + ".wav"), "audio/x-wav");
            // In MMAPI, a loop count of -1 repeats the sound without end.
            player.setLoopCount(-1);
            player.start();
            track = n;
        } catch (Exception e) {
        }
    }

    public static void stopTrack() {
        track = -1;
        if (player != null) {
            player.close();
            player = null;
        }
    }
}
