package player;

/**
 * What a UserLivingView plays through; the SDK's sample screen (DravaNexMainActivity) hands the
 * view a new one, which the view keeps (UserLivingView.setPlayerProvider).
 */
public class LivingPlayerProvider {
}
