/*
 * A final subclass of Marker that declares no fields or methods of its own.
 */
package unnamed;

public final
class Placeholder extends Marker
{
}
