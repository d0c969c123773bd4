/*
 * Names the two kinds of screen ContentActivity can host.
 */
package kz.jalbetor.catalog.data;

/**
 * What ContentActivity shows, passed by name in its "content" extra
 */
public enum Content {
    Catalog, News
}
