package app.discover;

/**
 * The "go discover tasks" row shown in the ongoing list when the user has started no advertiser.
 */
public class DiscoverItem {
}
