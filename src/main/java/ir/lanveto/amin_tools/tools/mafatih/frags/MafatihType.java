/*
 * Five Mafatih content categories as plain enum constants without behaviour.
 */
package ir.lanveto.amin_tools.tools.mafatih.frags;

public enum MafatihType {
    prayers,
    actions,
    Pilgrimage,
    attachment,
    rest;
}
