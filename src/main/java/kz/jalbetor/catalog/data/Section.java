/*
 * Lists the drawer's sections in order, each marking whether it opens in a separate window.
 */
package kz.jalbetor.catalog.data;

/**
 * Drawer sections, in the drawer's order (the drawer has a "Catalog" caption row before Mobile).
 * Catalog sections open in a new window.
 */
public enum Section {
    Main(false), News(false), Service(false),
    Mobile(true), Television(true), Audio(true), Photo(true), Computer(true), Home(true),
    Dealer(false);

    /**
     * True only for the six catalog categories.
     */
    public final boolean isNewWindow;

    Section(boolean isNewWindow) {
        this.isNewWindow = isNewWindow;
    }
}
