// Stand-in for the layout solver's placeholder: a widget of no size that marks a place in the layout.
package unnamed;

public class Marker extends Widget {
}
