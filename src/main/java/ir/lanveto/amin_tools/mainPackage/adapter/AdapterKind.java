/*
 * Names the two item layouts, Grid and Linner, that the tool adapters inflate.
 */
package ir.lanveto.amin_tools.mainPackage.adapter;

public enum AdapterKind {
    Grid,
    Linner
}
