// Stand-in for DBFlow's IProperty (obfuscated ep.a_2): a column of a model's table.
package ep;

public interface a_2 {
}
