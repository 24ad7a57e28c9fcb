/*
 * Value holder for a name and version pair, compared field by field with null-safe equals and a
 * matching hashCode, so instances with equal fields act as one key in hash collections.
 */
package unnamed;

public class VastSystemInfo
{
    public String  name;
    public String version;

    @Override
    public boolean equals(Object o)
    {
        if ( this == o ) return true;
        if ( !(o instanceof VastSystemInfo) ) return false;

        VastSystemInfo that = (VastSystemInfo) o;

        // Two null names count as equal, while a null against a non-null name does not.
        if ( name != null ? !name.equals( that.name ) : that.name != null ) return false;
        return version != null ? version.equals( that.version ) : that.version == null;

    }

    @Override
    public int hashCode()
    {
        int result = name != null ? name.hashCode() : 0;
        // Example: name null and version null give 31 × 0 + 0 = 0.
        result = 31 * result + (version != null ? version.hashCode() : 0);
        return result;
    }

    @Override
    public String toString()
    {
        return "VastSystemInfo{" +
                "name='" + name + '\'' +
                ", version='" + version + '\'' +
                '}';
    }
}
