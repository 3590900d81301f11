package ir.lanveto.amin_tools.pub.model;

/**
 * How a prayer time is shown on the home panel: the current one, one still to come, or one past.
 */
public enum AzanShowerType {
    Active,
    Before,
    After
}
