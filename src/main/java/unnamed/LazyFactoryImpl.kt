/*
 * Private subclass of LazyFactory that adds no members.
 */
package unnamed

private class LazyFactoryImpl : LazyFactory()
