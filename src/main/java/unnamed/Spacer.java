/*
 * A final subclass of Guide that declares no fields or methods of its own.
 */
package unnamed;

public final
class Spacer extends Guide
{
}
