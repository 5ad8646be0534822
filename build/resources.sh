#!/bin/sh
# Unpacks the AARs that Maven copied into target/aar (their classes into target/classes) and
# packages the app's resources with theirs through aapt into target/resources.ap_, writing R for
# the app and for each AAR package into target/generated-sources/r/gen.
# The ids keep the values of the first commit's activity/R.java: a first aapt pass lists the names
# that res/ defines, and each one that R.java names is pinned in a public.xml.
set -e
FRAMEWORK=${1:-/usr/share/android-framework-res/framework-res.apk}
T=target
GEN=$T/generated-sources/r/gen
TREE_R=src/main/java/com/elrotor/dongyuan/activity/R.java
mkdir -p $T/classes $GEN

AAR_RES=""
EXTRA=""
for aar in $T/aar/*.aar; do
	[ -e "$aar" ] || continue
	dir=${aar%.aar}
	rm -rf "$dir"
	mkdir -p "$dir"
	unzip -qo "$aar" -d "$dir"
	case "$(basename "$dir")" in
	androidx.test.*) continue ;;
	esac
	for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
		# an empty classes.jar (exit 11: nothing to extract) is fine
		[ ! -f "$jar" ] || unzip -qo "$jar" -d $T/classes -x 'META-INF/*' || [ $? -eq 11 ]
	done
	if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
		AAR_RES="$AAR_RES -S $dir/res"
	fi
	if [ -s "$dir/R.txt" ]; then
		pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
		EXTRA="$EXTRA:$pkg"
	fi
done
EXTRA=${EXTRA#:}

rm -rf $T/res $T/r-scratch
cp -r src/main/res $T/res
mkdir -p $T/res/values $T/r-scratch

run_aapt() {
	if [ -n "$EXTRA" ]; then
		aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S $T/res $AAR_RES \
			--extra-packages "$EXTRA" -I "$FRAMEWORK" "$@"
	else
		aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S $T/res $AAR_RES \
			-I "$FRAMEWORK" "$@"
	fi
}

# first pass: which names res/ defines
run_aapt -J $T/r-scratch
SCRATCH_R=$T/r-scratch/com/elrotor/dongyuan/activity/R.java

# names defined now, as "type name"
awk '/public static final class [a-z]+ \{/ { t = $5 }
	/public static final int [A-Za-z0-9_]+=0x/ { split($5, a, "="); if (t != "styleable") print t, a[1] }' \
	"$SCRATCH_R" | sort -u > $T/r-scratch/defined.txt

# the first commit's values, as "type name value"
awk '/public static final class [a-z]+ \{/ { t = $5 }
	/public static final int [A-Za-z0-9_]+ = [0-9]+;/ { v = $7; sub(";", "", v); if (t != "styleable") print t, $5, v }' \
	"$TREE_R" | sort -k1,1 -k2,2 > $T/r-scratch/tree.txt

{
	echo '<?xml version="1.0" encoding="utf-8"?>'
	echo '<resources>'
	awk 'NR == FNR { d[$1 " " $2] = 1; next }
		($1 " " $2) in d {
			if ($1 == "id") printf "    <item type=\"id\" name=\"%s\"/>\n", $2
			printf "    <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", $1, $2, $3
		}' $T/r-scratch/defined.txt $T/r-scratch/tree.txt
	echo '</resources>'
} > $T/res/values/public.xml

rm -rf $GEN
mkdir -p $GEN
run_aapt -J $GEN -F $T/resources.ap_
