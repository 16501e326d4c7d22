package calnonex.android.helpdesk;

/**
 * Base of the employee's helpdesk lists. The list loading, refresh broadcast and paging live in the
 * manager side's class of the same name, which this one extends.
 */
public abstract class BaseHelpDeskBaseCustomJsonRequest extends calnonex.android.helpdesk_man.BaseHelpDeskBaseCustomJsonRequest {
}
