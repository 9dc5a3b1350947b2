package com.cisco.app.aar;

/**
 * Parses the application versions into its release and suffixes.
 * For example, a.b.c(d)[SRe][ESf][_Buildhhh] is parsed as {a.b.c(d), e, f, hhh}.
 * o Release: contains {a.b.c(d)},the releases that has No SR and No ES, it is the high level.
 * o Service Release: contains {e}, the service releases that has SR and no ES, it is the next level.
 * o Engineering Special: contains {f}, the engineering specials that has ES, it is the next level.
 * o Build: contains {hhhh}, the builds, it is the low level.
 * For example: Version="4.1(12)SR8ES5_Build87", rel=4.1(12), serRel=8, engSpec=5, build=87
 */
public class BaseVersionInfo implements Comparable {

    /** Constant denotes the start of the build number= "_Build" */
    public static final String BUILD = "_Build";

    /** Constant denotes the start of the "Build" */
    private static final String WRONG_BUILD = "Build";

    /** Constant denotes the service srelease= "SR" */
    public static final String SERVICE_RELEASE = "SR";

    /** Constant denotes the engineering special= "ES" */
    public static final String ENG_SPECIAL = "ES";

    /** example: 4.1(12)SR8ES5_Build87 */
     private final String version;

     /** example: 4.1(12) */
     private final String crsRelease;

     /** example: 8 */
     private final String crsServiceRelease;

     /** example: 5 */
     private final String crsEngineeringSpecial;

     /** example: 87 */
     private final String crsBuild;

     /** don't allow this to be constructed
      *
      */
     private BaseVersionInfo() {
         // The throw makes the no-argument form unusable, even if reached through reflection.
         // Every instance comes from BaseVersionInfo(String).
         version = null;
         crsRelease = null;
         crsServiceRelease = null;
         crsEngineeringSpecial = null;
         crsBuild = null;

         throw new IllegalStateException("invalid constructor");
     }

     /**
      * BaseVersionInfo maps the given 'version' such that the CRS's base versions
      * may be compared, sorted, etc.  The original or other unique representation
      * of the version may be used to uniquely distinguish one object with another.
      * For compareTo, equals, etc we will use the BaseVersionInfo's representation.
      * Constraints of the transform are listed below.
      * o if there is no "SR", then the release field contains (4.1(23).  Example,
      *   version 4.1(23)ES4_Build345.
      * o if there is no SR, ES or "_Build", then the release is the full
      *   version as listed below.
      *           4.1(13)
      *           4.1(23)
      *           4.5(0)
      *
      * @param version identification of this BaseVersionInfo representation.
      */
      public BaseVersionInfo(String version) {
          // Malformed input is reported with NullPointerException throughout, not only null input.
          if (version == null) {
              throw new NullPointerException("Illegal null version");
          }
          this.version = version;


          // Suffixes are cut from the right in the order _Build, ES, SR. Each cut shortens tmp, so
          // the next search sees only the text before the last marker. For example,
          // "4.1(23)SR4ES5_Build67" gives build "67" and tmp "4.1(23)SR4ES5". Then ES is "5" and
          // tmp is "4.1(23)SR4". Then SR is "4", which leaves release "4.1(23)".
          int i = version.indexOf(BUILD);
          String tmp;
          if (i != -1) {
              // Everything after the first "_Build" is the build, so "4.5(0)_Build223" gives
              // "223".
              crsBuild = version.substring(i + BUILD.length());
              if (crsBuild.length() == 0) {
                  throw new NullPointerException("Illegal crsBuild zero length for " + version);
              }
              tmp = version.substring(0, i);
          } else {
              // The check is case-sensitive. "4.5(0)Build223" is rejected, while text with no
              // "Build" at all is accepted and has no build.
              if (version.indexOf(WRONG_BUILD) != -1) {
                  throw new NullPointerException("Illegal Build delimiter.  Contains 'Build' instead of '_Build");
              }
              tmp = version;
              crsBuild = null;
          }

          // indexOf finds the first "ES"; all text after it becomes the engineering special.
          i = tmp.indexOf(ENG_SPECIAL);
          if (i != -1) {
              crsEngineeringSpecial = tmp.substring(i + ENG_SPECIAL.length());
              if (crsEngineeringSpecial.length() == 0) {
                  throw new NullPointerException("Illegal crsEngineeringSpecial zero length for " + version);
              }
              // overwrite 'tmp' so the 'crsServiceRelease' knows where to start
              tmp = tmp.substring(0, i);
          } else {
              crsEngineeringSpecial = null;
          }

          // SR is searched only in the text before ES, so "4.1(23)ES4" has no service release.
          i = tmp.indexOf(SERVICE_RELEASE);
          if (i != -1) {
              crsServiceRelease = tmp.substring(i + SERVICE_RELEASE.length());
              if (crsServiceRelease.length() == 0) {
                  throw new NullPointerException("Illegal crsServiceRelease zero length for " + version);
              }
              // overwrite 'tmp' so the 'crsRelease' knows where to start
              tmp = tmp.substring(0, i);
          }  else {
              crsServiceRelease = null;
          }

          // After this check the release is never null or empty, which compareTo and hashCode rely
          // on.
          crsRelease = tmp;
          if (crsRelease.length() == 0) {
              throw new NullPointerException("Illegal crsRelease zero length for " + version);
          }
      }

      /**
       * Returns the Release portion of the version info.  See class comment
       * for descriptions of the different fields.
       *
       * @return the Release portion of the version info
       */
      public String getCRSRelease() {
          return crsRelease;
      }

      /**
       * Returns the Service Release portion of the version info.  See class comment
       * for descriptions of the different fields.
       *
       * @return the Service Release portion of the version info
       */
      public String getCRSServiceRelease() {
          return crsServiceRelease;
      }

      /**
       * Returns the Engineering Special portion of the version info.  See class comment
       * for descriptions of the different fields.
       *
       * @return the Engineering Special portion of the version info
       */
      public String getCRSEngineeringSpecial() {
          return crsEngineeringSpecial;
      }

      /**
       * Returns the Build portion of the version info.  See class comment
       * for descriptions of the different fields.
       *
       * @return the Build portion of the version info
       */
      public String getCRSBuild() {
          return crsBuild;
      }

      /**
       * Compares its two versions. Returns a negative integer, zero, or a positive
       * integer as the first argument is less than, equal to, or greater than the second.
       * @param o - the Object to be compared.
       * @return Returns a negative integer, zero, or a positive integer as this object
       * is less than, equal to, or greater than the specified object.
       */
      public int compareTo(Object o) {
          // An argument that is not a BaseVersionInfo fails with ClassCastException at the cast.
          if (o == null) {
              throw new NullPointerException("illegal null o");
          }
          BaseVersionInfo bvi = (BaseVersionInfo) o;
          // The release decides first. "4.1" sorts below "4.1(23)" because a prefix compares
          // lower.
          int i = compareToIgnoreCase(getCRSRelease(), bvi.getCRSRelease());
          if (i != 0) {
              return i;
          }
          // At each level an absent part sorts before a present one. So "4.1(23)" is below
          // "4.1(23)SR1", and "4.5(0)" is below "4.5(0)_Build1".
          if (getCRSServiceRelease() == null) {
              if (bvi.getCRSServiceRelease() != null) {
                  return -1;
              }
          } else {
              if (bvi.getCRSServiceRelease() == null) {
                  return 1;
              }
              i = compareToIgnoreCase(getCRSServiceRelease(), bvi.getCRSServiceRelease());
              if (i != 0) {
                  return i;
              }
          }
          if (getCRSEngineeringSpecial() == null) {
              if (bvi.getCRSEngineeringSpecial() != null) {
                  return -1;
              }
          } else {
              if (bvi.getCRSEngineeringSpecial() == null) {
                  return 1;
              }
              i = compareToIgnoreCase(getCRSEngineeringSpecial(), bvi.getCRSEngineeringSpecial());
              if (i != 0) {
                  return i;
              }
          }
          if (getCRSBuild() == null) {
              if (bvi.getCRSBuild() != null) {
                  return -1;
              }
          } else {
              if (bvi.getCRSBuild() == null) {
                  return 1;
              }
              // Parts compare as case-insensitive text whose digit runs compare by value, so
              // "223" > "220" > "98" > "001".
              i = compareToIgnoreCase(getCRSBuild(), bvi.getCRSBuild());
              if (i != 0) {
                  return i;
              }
          }
          return 0;
      }

      /**
       * Compares the first argument to the second argument as "String.compareToIgnoreCase" does, except that
       * runs of digits compare by their value, so "98" is less than "100"; the first argument cannot be null.
       *
       * @param str1
       * @param str2
       * @return Returns a negative integer, zero, or a positive integer as this object
       * is less than, equal to, or greater than the specified object.
       */
      private int compareToIgnoreCase(String str1, String str2) {
          // Every caller has already ruled out null on both sides; this check covers str1 only.
          if (str1 == null) {
              throw new NullPointerException("illegal null str1");
          }
          int i = 0;
          int j = 0;
          while (i < str1.length() && j < str2.length()) {
              int end1 = i;
              int end2 = j;
              while (end1 < str1.length() && Character.isDigit(str1.charAt(end1))) {
                  end1++;
              }
              while (end2 < str2.length() && Character.isDigit(str2.charAt(end2))) {
                  end2++;
              }
              int d;
              if (end1 > i && end2 > j) {
                  // A longer run without its leading zeros is the larger number.
                  String n1 = str1.substring(i, end1).replaceFirst("^0+", "");
                  String n2 = str2.substring(j, end2).replaceFirst("^0+", "");
                  d = (n1.length() != n2.length()) ? n1.length() - n2.length() : n1.compareTo(n2);
                  i = end1;
                  j = end2;
              } else {
                  d = str1.substring(i, i + 1).compareToIgnoreCase(str2.substring(j, j + 1));
                  i++;
                  j++;
              }
              if (d != 0) {
                  return d;
              }
          }
          // A part that is a prefix of the other is the smaller; equal values such as "001" and
          // "1" fall back to the text order.
          if (i < str1.length() || j < str2.length()) {
              return (str1.length() - i) - (str2.length() - j);
          }
          return str1.compareToIgnoreCase(str2);
      }

      /**
       * Returns String representation of BaseVersionInfo.
       * @return String representation
       */
      public String toString() {
        return "Version=" + version + ", rel=" + getCRSRelease() + ", serRel=" + getCRSServiceRelease() +
                ", engSpec=" + getCRSEngineeringSpecial() + ", build=" + getCRSBuild();
      }

      /**
       * Compares two BaseVersionInfo objects using compareTo
       *
       * @param anObject the Object to be compared.
       * @return true if two BaseVersionInfo objects equal to each other, otherwise, false.
       */
      public boolean equals(Object anObject) {
          if (this == anObject) {
              return true;
          }
          if (anObject instanceof BaseVersionInfo) {
              BaseVersionInfo bvi = (BaseVersionInfo) anObject;
              // Equality means a compareTo result of 0; the stored version string itself is not
              // compared.
              return compareTo(bvi) == 0;
          }
          return false;
      }

      /**
       * Returns a hash code for this object
       * @return a hash code for this object
       */
      public int hashCode() {
          // The hash is the sum of the part hashes; absent parts add nothing.
          int h = hashIgnoreCase(crsRelease);
          if (crsServiceRelease != null) {
              h += hashIgnoreCase(crsServiceRelease);
          }
          if (crsEngineeringSpecial != null) {
              h += hashIgnoreCase(crsEngineeringSpecial);
          }
          if (crsBuild != null) {
              h += hashIgnoreCase(crsBuild);
          }
          return h;
      }

      private static int hashIgnoreCase(String s) {
          int h = 0;
          for (int k = 0; k < s.length(); k++) {
              h = 31 * h + Character.toLowerCase(Character.toUpperCase(s.charAt(k)));
          }
          return h;
      }

    /**
     * Unit Test
     */
    public static class UnitTest {
        /**
         * This field is not final so a command-line argument can replace it.
         */
        private static String testData = "4.1";
        private static final String testData1 = "4.1(23)SR4ES5_Build67";
        private static final String testData2 = "4.1(23)SR4ES5_Build98";
        private static final String testData3 = "4.5(0)_Build223";
        private static final String testData4 = "4.5(0)_Build220";
        private static final String testData5 = "4.5(0)_Build001";

        public static void main(String[] args) {
            // If a first argument is given, it replaces the default "4.1" as the value compared
            // against testData1.
            if (args.length >= 1) {
                testData = args[0];
            }
            System.out.println("TestData: " + testData);
            BaseVersionInfo bvi = new BaseVersionInfo(testData);
            System.out.println("BaseVersionInfo: " + bvi.toString());
            System.out.println("TestData1: " + testData1);
            BaseVersionInfo bvi1 = new BaseVersionInfo(testData1);
            System.out.println("BaseVersionInfo1: " + bvi1.toString());
            System.out.println("TestData2: " + testData2);
            BaseVersionInfo bvi2 = new BaseVersionInfo(testData2);
            System.out.println("BaseVersionInfo2: " + bvi2.toString());
            System.out.println("TestData3: " + testData3);
            BaseVersionInfo bvi3 = new BaseVersionInfo(testData3);
            System.out.println("BaseVersionInfo3: " + bvi3.toString());
            System.out.println("TestData4: " + testData4);
            BaseVersionInfo bvi4 = new BaseVersionInfo(testData4);
            System.out.println("BaseVersionInfo4: " + bvi4.toString());
            System.out.println("TestData5: " + testData5);
            BaseVersionInfo bvi5 = new BaseVersionInfo(testData5);
            System.out.println("BaseVersionInfo5: " + bvi5.toString());

            System.out.println();
            // Expected results: "4.1" < testData1 by release prefix, Build67 < Build98, and
            // Build223 is above both Build220 and Build001.
            int result = bvi.compareTo(bvi1);
            System.out.println(testData + ".compareTo(" + testData1 + "), res=" + result);
            if (result < 0) {
                System.out.println("[success] " + testData + " < " + testData1);
            } else {
                System.out.println("[fail] " + testData + " should be less than " + testData1);
            }

            int result2 = bvi1.compareTo(bvi2);
            System.out.println("4.1(23)SR4ES5_Build67.compareTo(4.1(23)SR4ES5_Build98), res=" + result2);
            if (result2 < 0) {
                System.out.println("[success] 4.1(23)SR4ES5_Build67 < 4.1(23)SR4ES5_Build98");
            } else {
                System.out.println("[fail] 4.1(23)SR4ES5_Build67 should be less than 4.1(23)SR4ES5_Build98");
            }

            int result3 = bvi3.compareTo(bvi4);
            System.out.println("4.5(0)_Build223.compareTo(4.5(0)_Build220), res=" + result3);
            if (result3 > 0) {
                System.out.println("[success] 4.5(0)_Build223 > 4.5(0)_Build220");
            } else {
                System.out.println("[fail] 4.5(0)_Build223 should be larger than 4.5(0)_Build220");
            }

            int result4 = bvi3.compareTo(bvi5);
            System.out.println("4.5(0)_Build223.compareTo(4.5(0)_Build001), res=" + result4);
            if (result4 > 0) {
                System.out.println("[success] 4.5(0)_Build223 > 4.5(0)_Build001");
            } else {
                System.out.println("[fail] 4.5(0)_Build223 should be larger than 4.5(0)_Build001");
            }

            if (bvi.equals(bvi1)) {
                System.out.println("[fail] " + testData + " should not equal " + testData1);
            } else {
                System.out.println("[success] " + testData + " should not equal " + testData1);
            }

            if (bvi1.equals(bvi2)) {
                System.out.println("[fail] 4.1(23)SR4ES5_Build67 should not equal 4.1(23)SR4ES5_Build98");
            } else {
                System.out.println("[success] 4.1(23)SR4ES5_Build67 should not equal 4.1(23)SR4ES5_Build98");
            }

            System.out.println("hashCode1=" + bvi.hashCode() + ", hashCode2=" + bvi1.hashCode() + ", hashCode3=" + bvi2.hashCode());
        }

    }
}
