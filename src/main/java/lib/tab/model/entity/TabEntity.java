package lib.tab.model.entity;

/** One tab of a tab strip (PageMachineFragment keeps a list of them). */
public class TabEntity {
}
