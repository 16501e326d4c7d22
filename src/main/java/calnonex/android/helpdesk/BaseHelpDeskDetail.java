package calnonex.android.helpdesk;

/**
 * Base of the employee's ticket screens. Loading a ticket and its replies lives in the manager
 * side's class of the same name, which this one extends.
 */
public abstract class BaseHelpDeskDetail extends calnonex.android.helpdesk_man.BaseHelpDeskDetail {
}
