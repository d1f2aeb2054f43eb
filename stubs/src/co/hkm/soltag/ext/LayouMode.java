// Stand-in for the soltag library's LayouMode: DEFAULT tags are plain, in SINGLE_CHOICE the last tapped
// tag stays marked.
package co.hkm.soltag.ext;

public enum LayouMode {
    DEFAULT,
    SINGLE_CHOICE
}
