package calvofen.util.PuzzleCommand;

/**
 * Turns a message from the peer into a command. The forms are "G:<letter>",
 * "G:N:<event>:<a>:<b>" and "G:<A|P|S|Q|Z>:<n>". Any other message, or one whose numbers do not
 * parse, gives a command that does nothing.
 */
public class PuzzleCommandFactory {

	private static final GridCommand NOTHING = new GridCommand(null);

	public static GridCommand create(String pMessage) {
		if (pMessage == null || !pMessage.startsWith("G:")) {
			return NOTHING;
		}
		String[] parts = pMessage.split(":", -1);
		String type = parts[1];
		try {
			if (parts.length == 2 && type.length() > 0) {
				return new GridCommand(type);
			}
			if (parts.length == 5 && type.equals("N")) {
				return new GridCommand(type, Integer.parseInt(parts[2]),
						Integer.parseInt(parts[3]), Integer.parseInt(parts[4]));
			}
			if (parts.length == 3 && type.length() == 1 && "APSQZ".indexOf(type) >= 0) {
				return new GridCommand(type, Integer.parseInt(parts[2]));
			}
		} catch (NumberFormatException e) {
		}
		return NOTHING;
	}
}
